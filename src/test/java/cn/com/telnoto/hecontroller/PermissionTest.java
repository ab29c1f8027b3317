/*
 * Covers asking the server for remote permission from the main screen. Each test starts with no
 * saved RemoteCfg and a fresh server. One test registers box 1001 and expects the phone and box
 * number to be saved and a sender built. Another uses a phone the server does not know, and the
 * last checks that a first start fills in the device's own number. Waits pump the main looper
 * because results are handed back there.
 */
package cn.com.telnoto.hecontroller;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.com.telnoto.hecontroller.entity.RemoteCfg;
import cn.com.telnoto.hecontroller.stubs.StubBox;
import cn.com.telnoto.hecontroller.stubs.StubServer;
import cn.com.telnoto.hecontroller.util.RealmDao;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Its answers queue holds the server's JSON replies; poll blocks until one arrives.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Dropping the table first means the launch finds no saved config.
        RealmDao.dropTable(RemoteCfg.class);
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void permissionSavesTheBoxAndBuildsItsSender() throws Exception {
        try (StubBox box = new StubBox(0)) {
            box.register(RuntimeEnvironment.getApplication(), "1001");
            MainActivity activity = AppDriver.launch().get();
            // With nothing saved, the launch ends by prompting for remote permission.
            AppDriver.until(() -> "请先获取遥控权限".equals(ShadowToast.getTextOfLatestToast()));

            // An empty phone is refused before anything is saved or sent.
            activity.phoneVal.setText("");
            activity.getRemotePower.performClick();
            assertEquals("设备号或手机号为空", ShadowToast.getTextOfLatestToast());
            assertNull(RealmDao.getById(RemoteCfg.class, RemoteCfg.pk));
            assertTrue(server.answers.isEmpty());
            // Lets the click debouncer allow clicks again, otherwise the next performClick could
            // be ignored.
            AppDriver.idle();

            activity.phoneVal.setText("13800138000");
            activity.getRemotePower.performClick();
            AppDriver.idle();
            // The countdown starts at 60 seconds right after the click, and the button stays
            // unclickable until it ends.
            assertEquals("60秒后重新获取", activity.getRemotePower.getText().toString());
            assertFalse(activity.getRemotePower.isClickable());
            // The box number comes back from the server asynchronously, so the view is polled
            // rather than read once.
            AppDriver.until(() -> "1001".equals(activity.iotNbr.getText().toString()));
            AppDriver.until(() -> "获取遥控权限成功".equals(ShadowToast.getTextOfLatestToast()));
            RemoteCfg cfg = RealmDao.getById(RemoteCfg.class, RemoteCfg.pk);
            assertEquals("13800138000", cfg.getPhone());
            assertEquals("1001", cfg.getTargetPhone());
            // Waits for the signal to turn black, the sign these tests use that the sender for box
            // 1001 is built.
            AppDriver.until(() -> AppDriver.signal(activity) == Color.BLACK);

            // idleFor advances the looper's clock by 61 seconds at once, past the countdown,
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("重新获取验证码", activity.getRemotePower.getText().toString());
            assertTrue(activity.getRemotePower.isClickable());
        }
    }

    @Test
    public void unknownPhoneIsSavedWithoutABox() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        AppDriver.idle();
        activity.phoneVal.setText("13900000000");
        activity.getRemotePower.performClick();
        // The server's reply for a phone with no box must carry code 1; poll waits up to ten
        // seconds for it.
        assertEquals(1, server.answers.poll(10, TimeUnit.SECONDS).getInt("code"));
        // The sleep and the idle give the app time to handle the reply before the checks.
        Thread.sleep(300);
        AppDriver.idle();
        RemoteCfg cfg = RealmDao.getById(RemoteCfg.class, RemoteCfg.pk);
        assertEquals("13900000000", cfg.getPhone());
        // The phone is saved even though no box number came back.
        assertNull(cfg.getTargetPhone());
        assertEquals("", activity.iotNbr.getText().toString());
    }

    @Test
    public void firstStartTakesTheDevicesOwnNumber() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The field must show this number without the +86 prefix, which the wait below checks.
        shadowOf(telephony).setLine1Number("+8613800138000");
        MainActivity activity = AppDriver.launch().get();
        AppDriver.until(() -> "13800138000".equals(activity.phoneVal.getText().toString()));
        AppDriver.until(() -> "请先获取遥控权限".equals(ShadowToast.getTextOfLatestToast()));
    }
}
