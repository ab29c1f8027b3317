package cn.com.telnoto.hecontroller;

import android.content.Context;
import android.graphics.Color;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.com.telnoto.hecontroller.entity.RemoteCfg;
import cn.com.telnoto.hecontroller.stubs.StubBox;
import cn.com.telnoto.hecontroller.util.RealmDao;
import cn.com.telnoto.hecontroller.util.remote.ProtocolBonjour;
import cn.com.telnoto.hecontroller.util.remote.ProtocolTransmit;
import cn.com.telnoto.hecontroller.util.remote.RemoteControl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    private static final String S = "\005";

    @Test
    public void resumedAppConnectsToTheSavedBoxAndSendsEachButton() throws Exception {
        RemoteCfg cfg = new RemoteCfg();
        cfg.setId(RemoteCfg.pk);
        cfg.setPhone("13800138000");
        cfg.setTargetPhone("1001");
        RealmDao.save(cfg);
        try (StubBox box = new StubBox(0)) {
            box.register(RuntimeEnvironment.getApplication(), "1001");
            ActivityController<MainActivity> controller = AppDriver.launch();
            MainActivity activity = controller.get();
            AppDriver.until(() -> AppDriver.signal(activity) == Color.BLACK);
            assertEquals("13800138000", activity.phoneVal.getText().toString());
            assertEquals("1001", activity.iotNbr.getText().toString());

            Object[][] buttons = {{activity.bt1, "call", "1"}, {activity.bt2, "call", "2"}, {activity.bt3, "call", "3"},
                    {activity.accept, "phone", "1"}, {activity.decline, "phone", "3"},
                    {activity.oScreen, "screen", "close"}, {activity.cScreen, "screen", "open"},
                    {activity.refreshBox, "refresh", "1"}};
            for (Object[] button : buttons) {
                ((View) button[0]).performClick();
                AppDriver.idle();
                assertEquals("13800138000" + S + "R_1001" + S + button[1] + S + button[2], box.next(5000));
            }

            // Pausing closes the sender, which takes the app's own service off the network.
            assertTrue(registered("NSD_REMOTE_CONTROL13800138000"));
            controller.pause();
            AppDriver.until(() -> !registered("NSD_REMOTE_CONTROL13800138000"));

            // Resuming shows the saved config again, writing the views on the main thread only,
            // and builds the sender again.
            List<Thread> writers = new ArrayList<>();
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    writers.add(Thread.currentThread());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            activity.phoneVal.addTextChangedListener(watcher);
            activity.iotNbr.addTextChangedListener(watcher);
            controller.resume();
            AppDriver.until(() -> registered("NSD_REMOTE_CONTROL13800138000"));
            Thread.sleep(300);
            activity.bt1.performClick();
            AppDriver.idle();
            assertEquals("13800138000" + S + "R_1001" + S + "call" + S + "1", box.next(5000));
            assertTrue(writers.size() >= 2);
            for (Thread writer : writers) {
                assertEquals(Looper.getMainLooper().getThread(), writer);
            }
            assertEquals("1001", activity.iotNbr.getText().toString());
        }
    }

    @Test
    public void sendsThroughTheRelay() throws Exception {
        List<Integer> states = new ArrayList<>();
        try (StubBox relay = new StubBox(StubBox.RELAY_PORT)) {
            RemoteControl sender = new RemoteControl("13800138000", new ProtocolTransmit(), states::add);
            assertTrue(sender.initSender("R_1001"));
            assertEquals("13800138000" + S + "heart", relay.next(5000));
            sender.send("call", "1");
            assertEquals("13800138000" + S + "R_1001" + S + "call" + S + "1", relay.next(5000));
            sender.close();
        }
        assertEquals(List.of(9, 2, 0), states);
    }

    @Test
    public void connectFailsWithoutTheBox() {
        List<Integer> states = new ArrayList<>();
        RemoteControl sender = new RemoteControl("13800138000", new ProtocolBonjour(), states::add);
        assertFalse(sender.initSender("R_2002"));
        assertEquals(List.of(9, 1), states);
    }

    // Whether a service of that name is on the network now.
    private static boolean registered(String name) {
        List<String> names = new ArrayList<>();
        NsdManager.DiscoveryListener listener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                names.add(serviceInfo.getServiceName());
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
        NsdManager nsdManager = (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
        nsdManager.discoverServices("_socket._udp.", NsdManager.PROTOCOL_DNS_SD, listener);
        nsdManager.stopServiceDiscovery(listener);
        return names.contains(name);
    }
}
