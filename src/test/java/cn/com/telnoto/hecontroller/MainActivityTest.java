/*
 * Launches MainActivity through AppDriver and checks that the signal image, both text fields and
 * all nine buttons are bound, and that each button has a click listener.
 */
package cn.com.telnoto.hecontroller;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchedActivityBindsEveryViewAndHandler() {
        MainActivity activity = AppDriver.launch().get();
        assertNotNull(activity.imageSignal);
        assertNotNull(activity.phoneVal);
        assertNotNull(activity.iotNbr);
        Button[] buttons = {activity.getRemotePower, activity.refreshBox, activity.bt1, activity.bt2, activity.bt3,
                activity.accept, activity.decline, activity.oScreen, activity.cScreen};
        for (Button button : buttons) {
            // hasOnClickListeners is false for a button that no listener was set on.
            assertTrue(button.hasOnClickListeners());
        }
    }
}
