/*
 * Builds the remote-number request parameters from the stored RemoteCfg row keyed by RemoteCfg.pk.
 */
package cn.com.telnoto.hecontroller.request;

import cn.com.telnoto.hecontroller.entity.RemoteCfg;
import cn.com.telnoto.hecontroller.util.RealmDao;
import cn.com.telnoto.hecontroller.util.log;

import java.util.Map;

public class getRemoteNumber extends Request {

    public getRemoteNumber() {
        log.i("claName:"+ getClass().getName());
    }

    public getRemoteNumber(Map<String,Object> params)
    {
        this.params.putAll(params);
    }

    @Override
    public Map<String, Object> getParams() {
        try {
            // When no row exists, getById returns null and the toString call throws, so the catch
            // lets the map go out without phoneNum or remoteCode.
            RemoteCfg remoteCfg=RealmDao.getById(RemoteCfg.class,RemoteCfg.pk);
            log.w(remoteCfg.toString());
            params.put("phoneNum", remoteCfg.getPhone());
            params.put("remoteCode", "cfg");
        }catch (Exception e) {
            e.printStackTrace();
        }
        log.i(params.toString());
        return params;
    }

}
