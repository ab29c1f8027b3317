/*
 * Checks remote control from three sides. The first test saves a config, registers box 1001 and
 * launches the app, then clicks every key button and reads each framed message at the box. It also
 * pauses and resumes the activity, checking that the app's own network service comes and goes with
 * the sender and that views are written only on the main thread. The other two tests drive
 * RemoteControl directly, once through the relay protocol and once through Bonjour with no box
 * present, and record the state numbers it reports. Helpers bound recv with a timeout and look up
 * registered services by name.
 */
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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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

    /**
     * The same separator that RemoteControl puts between the parts of each message.
     */
    private static final String S = "\005";

    @Test
    public void resumedAppConnectsToTheSavedBoxAndSendsEachButton() throws Exception {
        RemoteCfg cfg = new RemoteCfg();
        cfg.setId(RemoteCfg.pk);
        cfg.setPhone("13800138000");
        cfg.setTargetPhone("1001");
        // Saved before launch, so the activity starts with this phone and box already configured.
        RealmDao.save(cfg);
        try (StubBox box = new StubBox(0)) {
            // The box listens under 1001, while messages name it as R_1001.
            box.register(RuntimeEnvironment.getApplication(), "1001");
            ActivityController<MainActivity> controller = AppDriver.launch();
            MainActivity activity = controller.get();
            AppDriver.until(() -> AppDriver.signal(activity) == Color.BLACK);
            assertEquals("13800138000", activity.phoneVal.getText().toString());
            assertEquals("1001", activity.iotNbr.getText().toString());

            // Each row is a button, the command it sends and its extra value; for bt1 the box
            // should get 13800138000, R_1001, call and 1 joined by S.
            Object[][] buttons = {{activity.bt1, "call", "1"}, {activity.bt2, "call", "2"}, {activity.bt3, "call", "3"},
                    {activity.accept, "phone", "1"}, {activity.decline, "phone", "3"},
                    {activity.oScreen, "screen", "open"}, {activity.cScreen, "screen", "close"},
                    {activity.refreshBox, "refresh", "1"}};
            for (Object[] button : buttons) {
                ((View) button[0]).performClick();
                // Idling lets the click run and lets the debouncer enable clicks for the next
                // button.
                AppDriver.idle();
                // next waits up to 5000 ms for the box's next message, so each click is matched to
                // exactly one message, in order.
                assertEquals("13800138000" + S + "R_1001" + S + button[1] + S + button[2], box.next(5000));
            }

            // Pausing closes the sender, which takes the app's own service off the network.
            assertTrue(registered("NSD_REMOTE_CONTROL13800138000"));
            controller.pause();
            // Unregistering may take effect later, so the check is polled.
            AppDriver.until(() -> !registered("NSD_REMOTE_CONTROL13800138000"));

            // Resuming shows the saved config again, writing the views on the main thread only,
            // and builds the sender again.
            List<Thread> writers = new ArrayList<>();
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // beforeTextChanged runs on each setText, so it sees every write.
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
            // Registration coming back shows that the new sender has started its service; the
            // short sleep gives it time to connect before the click.
            AppDriver.until(() -> registered("NSD_REMOTE_CONTROL13800138000"));
            Thread.sleep(300);
            activity.bt1.performClick();
            AppDriver.idle();
            assertEquals("13800138000" + S + "R_1001" + S + "call" + S + "1", box.next(5000));
            // Resume writes both fields at least once, so at least two writes must have been seen.
            assertTrue(writers.size() >= 2);
            for (Thread writer : writers) {
                assertEquals(Looper.getMainLooper().getThread(), writer);
            }
            // The box number survives the pause and the resume.
            assertEquals("1001", activity.iotNbr.getText().toString());

            // Each resume replaced the sender; pausing again leaves none of them on the network.
            controller.pause();
            AppDriver.until(() -> !registered("NSD_REMOTE_CONTROL13800138000"));
        }
    }

    @Test
    public void sendsThroughTheRelay() throws Exception {
        // Collects each state number in the order RemoteControl reports it.
        List<Integer> states = new ArrayList<>();
        // A box on the relay port plays the relay for ProtocolTransmit.
        try (StubBox relay = new StubBox(StubBox.RELAY_PORT)) {
            ProtocolTransmit protocol = new ProtocolTransmit();
            RemoteControl sender = new RemoteControl("13800138000", protocol, states::add);
            assertTrue(sender.initSender("R_1001"));
            // Connecting through the relay first sends the key and heart, joined by S.
            assertEquals("13800138000" + S + "heart", relay.next(5000));
            sender.send("call", "1");
            // The relay gets the same framing that a box does.
            assertEquals("13800138000" + S + "R_1001" + S + "call" + S + "1", relay.next(5000));
            // The relay answers nothing: recv gives up after its timeout.
            assertEquals(0, recv(protocol));
            sender.close();
        }
        // initSender gives 9 then 2, and close gives 0; no send failed, so no 1 appears.
        assertEquals(List.of(9, 2, 0), states);
    }

    @Test
    public void connectFailsWithoutTheBox() throws Exception {
        List<Integer> states = new ArrayList<>();
        // No box is registered under R_2002, so the Bonjour connection cannot succeed.
        ProtocolBonjour protocol = new ProtocolBonjour();
        RemoteControl sender = new RemoteControl("13800138000", protocol, states::add);
        assertFalse(sender.initSender("R_2002"));
        // initSender reports 9, then 1 on failure, and returns false.
        assertEquals(List.of(9, 1), states);
        assertEquals(0, recv(protocol));
        // Closing again, as the next resume does, is harmless.
        sender.close();
        sender.close();
        // Each close adds a 0, even after a failed connection.
        assertEquals(List.of(9, 1, 0, 0), states);
    }

    // How many bytes recv gets within 200 ms; fails if it is still waiting after five seconds.
    private static int recv(RemoteControl.Protocol protocol) throws Exception {
        // recv runs on the common pool. get bounds the whole call to five seconds, so a recv that
        // ignores its own timeout fails the test instead of hanging it.
        return CompletableFuture.supplyAsync(() -> protocol.recv(200)).get(5, TimeUnit.SECONDS).length;
    }

    // Whether a service of that name is on the network now.
    private static boolean registered(String name) {
        // Filled by onServiceFound with the name of each service reported.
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
        // Names are read right after discovery stops, so only services reported by the time
        // discoverServices returns are counted.
        nsdManager.discoverServices("_socket._udp.", NsdManager.PROTOCOL_DNS_SD, listener);
        nsdManager.stopServiceDiscovery(listener);
        return names.contains(name);
    }
}
