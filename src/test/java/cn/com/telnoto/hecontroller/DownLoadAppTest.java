/*
 * Checks DownLoadApp.innerDownload end to end against a local HTTP server. A good URL must save
 * the served bytes and start a package installer through a content URI. An unreachable URL must
 * end in the failure dialog. The activity from AppDriver serves as the context, and each wait
 * pumps the main looper so that results posted there run.
 */
package cn.com.telnoto.hecontroller;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import cn.com.telnoto.hecontroller.util.DownLoadApp;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadAppTest {

    // One test: APK_FOLDER is fixed when DownLoadApp loads, and each test gets its own storage.
    @Test
    public void downloadsTheApkAndStartsItsInstallerOrShowsTheFailure() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = AppDriver.launch().get();
        byte[] apk = "not really an apk".getBytes();
        // Port 0 lets the system pick a free loopback port and a backlog of 0 takes the default;
        // the real port is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The declared length equals the array, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            DownLoadApp.innerDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", activity, 1);
            // peek leaves the intent in place for getNextStartedActivity below.
            AppDriver.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            // Stopping in finally frees the port even when the wait times out.
            server.stop(0);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("cn.com.telnoto.hecontroller.provider", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(DownLoadApp.APK_FOLDER, "欣视通.apk").toPath()));
        // Kept in the app's own storage, which no other app can write.
        assertTrue(DownLoadApp.APK_FOLDER.startsWith(activity.getFilesDir().getPath() + "/"));

        // Nothing is expected to listen on loopback port 1, so the connection is refused.
        DownLoadApp.innerDownload("http://127.0.0.1:1/app.apk", activity, 1);
        // The instanceof check also covers a null view while the dialog has no content yet.
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && "下载失败，请检查网络情况！".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(android.R.id.message)).getText().toString()));
    }
}
