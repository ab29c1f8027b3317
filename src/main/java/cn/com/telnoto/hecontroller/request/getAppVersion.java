/*
 * Builds the parameters for the app version query: it merges the caller's values, then overwrites
 * appType, osType and appVersion, where appVersion is the installed versionCode.
 */
package cn.com.telnoto.hecontroller.request;

import cn.com.telnoto.hecontroller.util.GlobalApp;

import java.util.Map;

/**
 * 获取app版本号
 */
public class getAppVersion extends Request {

    public getAppVersion() {
    }

    public getAppVersion(Map<String,Object> params)
    {
        this.params.putAll(params);
    }

    @Override
    public Map<String, Object> getParams() {
        params.put("appType","13");
        params.put("osType","android");
        params.put("appVersion", GlobalApp.getCurrentVersion());
        return params;
    }

}
