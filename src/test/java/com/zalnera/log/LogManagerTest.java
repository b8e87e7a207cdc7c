/*
 * Checks LogManager's crash path. init installs a default uncaught-exception handler that writes a
 * .log file into the given directory. sendCrashReportsToServer then asks the report server at
 * /up.do and uploads the log to the URL that server returns. A LocalServer answers both requests,
 * and the report host is pointed at it through a system property that the finally clears.
 */
package com.zalnera.log;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnera.videoplayer.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void writesAnUncaughtExceptionAsALogAndPostsItToTheReportServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the crash is only written to disk, leaving exactly one log to
        // check.
        shadowOf(cm).setActiveNetworkInfo(null);
        File dir = new File(app.getCacheDir(), "crash");
        try (LocalServer server = new LocalServer()) {
            System.setProperty("pptv.report.host", server.url(""));
            // The /up.do reply asks for the dump and names /dump as the upload URL.
            server.answer("/up.do", "{\"result\":true,\"updump\":true,\"uptype\":2,\"upurl\":\"" + server.url("/dump") + "\"}")
                    .answer("/dump", "ok");
            LogManager.getInstance().init(app, dir.getPath());

            // Calling the installed handler directly with a named thread produces the log without
            // crashing the test.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("player"),
                    new IllegalStateException("decoder gone"));
            File[] logs = dir.listFiles();
            assertEquals(1, logs.length);
            assertTrue(logs[0].getName().endsWith(".log"));

            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            LogManager.getInstance().sendCrashReportsToServer();
            // Sending may run on its own thread; joining it for up to 10 s means the server checks
            // below see finished requests.
            Thread sending = LogManager.sendingThread;
            if (sending != null) {
                sending.join(10000);
            }

            assertTrue(server.await("/up.do?").uri.contains("reason=playFailed"));
            String body = new String(server.await("/dump").body, StandardCharsets.UTF_8);
            assertTrue(body, body.contains("filename=\"" + logs[0].getName() + "\""));
            // The reason appears in the upload body with its colon escaped by a backslash.
            assertTrue(body, body.contains("reason=java.lang.IllegalStateException\\: decoder gone"));
            // A log that was uploaded is removed from the directory.
            assertEquals(0, dir.listFiles().length);
        } finally {
            System.clearProperty("pptv.report.host");
        }
    }
}
