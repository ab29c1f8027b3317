package cn.com.telnoto.hecontroller;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the launcher does and waits for work that the app hands to io threads.
 */
final class AppDriver {

    private AppDriver() {
    }

    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup(), which runs create through resume at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    // Runs what is due on the main looper; also lets the click debouncer enable clicks again.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds; fails after ten seconds.
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            // The sleep gives io-thread work time to post back to the main looper between idles.
            Thread.sleep(20);
        }
    }

    // The signal's colour, or 0 while it has none.
    static int signal(MainActivity activity) {
        // Only a ColorDrawable background counts. Color.BLACK is 0xFF000000, so it never reads as
        // this 0.
        return activity.imageSignal.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) activity.imageSignal.getBackground()).getColor() : 0;
    }
}
