/*
 * Checks the JSON bodies that Request.getBody builds for two commands by writing each body out and
 * parsing it back. getRemoteNumber must send the phone stored in the saved RemoteCfg.
 * getAppVersion must send the manifest's version code with the os type and app type.
 */
package cn.com.telnoto.hecontroller;

import cn.com.telnoto.hecontroller.entity.RemoteCfg;
import cn.com.telnoto.hecontroller.request.Request;
import cn.com.telnoto.hecontroller.util.RealmDao;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static JSONObject body(String cmd) throws Exception {
        Buffer buffer = new Buffer();
        // The body is written to an in-memory okio buffer and read back as UTF-8.
        Request.getBody(cmd).writeTo(buffer);
        return new JSONObject(buffer.readUtf8());
    }

    @Test
    public void getRemoteNumberSendsTheStoredPhone() throws Exception {
        RemoteCfg cfg = new RemoteCfg();
        cfg.setId(RemoteCfg.pk);
        cfg.setPhone("13800138000");
        // Saved first so that the params can carry the stored phone.
        RealmDao.save(cfg);

        JSONObject body = body("getRemoteNumber");
        assertEquals("getRemoteNumber", body.getString("cmd"));
        assertEquals("13800138000", body.getJSONObject("params").getString("phoneNum"));
        assertEquals("cfg", body.getJSONObject("params").getString("remoteCode"));
    }

    @Test
    public void getAppVersionSendsTheManifestVersionCode() throws Exception {
        JSONObject params = body("getAppVersion").getJSONObject("params");
        assertEquals("1", params.getString("appVersion"));
        assertEquals("android", params.getString("osType"));
        assertEquals("13", params.getString("appType"));
    }
}
