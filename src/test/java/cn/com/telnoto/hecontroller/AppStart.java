/*
 * Hosts the whole app once to look at its first screen. It opens a server and a box, registers the
 * box under number 1001, grants phone-state permission and gives the device a number, then
 * launches whatever activity the manifest names as launcher. After a fixed pause for background
 * work, it walks the view tree printing text views and image backgrounds, reports the latest
 * toast, and draws the decor view into a bitmap. Both resources close when start returns, the box
 * first.
 */
package cn.com.telnoto.hecontroller;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnoto.hecontroller.stubs.StubBox;
import cn.com.telnoto.hecontroller.stubs.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on this machine with Robolectric as its host (not a test): the stand-in server
 * and box from stubs/, then the app through its manifest (GlobalApp, then the launcher activity).
 * It prints what the main screen shows and saves it as target/main-screen.png.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        try (StubServer server = new StubServer(); StubBox box = new StubBox(0)) {
            Application app = RuntimeEnvironment.getApplication();
            box.register(app, "1001");
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // The number carries a +86 prefix, as a device may report it.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613800138000");

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class comes from the launch intent's component, so a change of launcher in the
            // manifest is followed without editing this code.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs a fixed fifty rounds of idle plus a 20 ms sleep, about one second, instead of
            // waiting for a condition; slower background work may not show yet.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            System.out.println("application: " + app.getClass().getName() + ", activity: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            View screen = activity.getWindow().getDecorView();
            // The decor view already has its size from setup under the w360dp-h720dp qualifier,
            // and native graphics mode makes draw fill real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which Maven normally sets to the
            // project root.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/main-screen.png");
        }
    }

    private static void print(View view) {
        // Only app resource ids get a name. Their top byte is 0x7f, so 0x7f0a0012 >>> 24 gives
        // 0x7f, while framework ids and views without an id print an empty name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and edit texts extend TextView, so they print their text here before the
        // ViewGroup branch is tried; views of other kinds print nothing.
        if (view instanceof TextView) {
            System.out.println(id + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            // An opaque black background prints as #FF000000.
            System.out.println(id + ": signal " + (view.getBackground() instanceof ColorDrawable
                    ? String.format("#%08X", ((ColorDrawable) view.getBackground()).getColor()) : "none"));
        } else if (view instanceof ViewGroup) {
            // Children are visited depth-first in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
