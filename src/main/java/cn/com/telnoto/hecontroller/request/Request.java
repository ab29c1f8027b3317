/*
 * Builds the JSON body for a server command by reflection. The command name picks a class in this
 * package, and that class's getParams supplies the params object.
 */
package cn.com.telnoto.hecontroller.request;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 请求基类，子类名即命令名（见 F.Cmd）
 */
public abstract class Request {

    protected Map<String, Object> params = new HashMap<>();

    public abstract Map<String, Object> getParams();

    // 按命令名生成请求体：{"cmd": cmd, "params": {...}}
    public static RequestBody getBody(String cmd) {
        JSONObject body = new JSONObject();
        try {
            // For cmd "getRemoteNumber" this loads
            // cn.com.telnoto.hecontroller.request.getRemoteNumber. A missing class, a class that
            // is not a Request, or one without a public no-argument constructor all end in the
            // IllegalArgumentException below.
            Request request = (Request) Class.forName(Request.class.getPackage().getName() + "." + cmd).newInstance();
            body.put("cmd", cmd);
            body.put("params", new JSONObject(request.getParams()));
        } catch (Exception e) {
            throw new IllegalArgumentException(cmd, e);
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
    }
}
