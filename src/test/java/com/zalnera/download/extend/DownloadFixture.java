/*
 * Shared fixture for download tests. The constructor clears the download table, creates the
 * download directory and fakes its free space, starts a local HttpServer on a free port, creates
 * the service and registers its binder so that bindService reaches it, then initialises the
 * manager and idles the looper. Tests add files with serve, watch the listener's calls in events
 * and the Range headers in ranges, and wait with waitFor. close releases the manager, service and
 * server in the reverse of that order, which suits try-with-resources.
 */
package com.zalnera.download.extend;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalnera.download.database.DownloadDatabaseHelper;
import com.zalnera.download.provider.DownloadHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the download service bound to DownloadManager as the system binds it, a file server on 127.0.0.1
 * that sends its files slowly (8 KB every 20 ms) and honours Range requests, and a listener that records its calls.
 */
public class DownloadFixture implements AutoCloseable {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<DownloadManagerService> service;
    public final DownloadManager manager;
    public final HttpServer server;
    /** The Range header of each request ("-" when none). */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Both lists are copy-on-write because the server adds to ranges on its own threads while
     * tests read them.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final IDownloadListener listener = (IDownloadListener) Proxy.newProxyInstance(
            IDownloadListener.class.getClassLoader(), new Class<?>[]{IDownloadListener.class},
            (proxy, method, args) -> {
                // Each call is logged as its name plus its arguments. onTaskAdd and calls with no
                // arguments are logged as the bare name, and onProgress keeps only its first
                // argument.
                events.add(method.getName() + (args == null || method.getName().equals("onTaskAdd") ? ""
                        : " " + Arrays.toString(method.getName().equals("onProgress") ? new Object[]{args[0]} : args)));
                return null;
            });

    public DownloadFixture() throws Exception {
        // A null selection deletes every row, so each fixture starts with an empty download table.
        DownloadDatabaseHelper.getInstance(app).delete(null, null);
        String dir = DownloadHelper.getDownloadPath(app);
        new File(dir).mkdirs();
        // The stats are registered under both the path string and the File, so a lookup in either
        // form sees 100000 blocks free.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        ShadowStatFs.registerStats(new File(dir), 100000, 100000, 100000);
        // Port 0 lets the system choose a free port; serve reads the actual one back for its URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        service = Robolectric.buildService(DownloadManagerService.class).create();
        // With this registration, a bindService to the service's component gets the binder of the
        // instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadManagerService.class), service.get().onBind(null));
        manager = DownloadManager.getInstance(app);
        manager.init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves the bytes at the path, slowly. */
    public String serve(String path, byte[] data) {
        server.createContext(path, exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "-" : range);
            // The regex keeps the digits before the dash: "bytes=16384-" gives 16384. Any end
            // given in the range is ignored, and the rest of the file is sent with status 206.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Worked: a 20000-byte file sent from 0 goes out as 8192, 8192 and 3616 bytes,
                // with a pause after each chunk.
                for (int i = from; i < data.length; i += 8192) {
                    out.write(data, i, Math.min(8192, data.length - i));
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                // the client stopped reading
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // i * 31 alone repeats every 256 bytes. Adding i / 251 shifts later stretches, so byte
            // 256 is (7936 + 1) mod 256 = 1 rather than the 0 at byte 0.
            data[i] = (byte) (i * 31 + i / 251);
        }
        return data;
    }

    /** The recorded calls whose name is one of the names, in order. */
    public List<String> only(String... names) {
        List<String> list = new ArrayList<>();
        for (String e : events) {
            // Only the first space-separated word, the method name, is compared, so argument text
            // never counts as a match.
            if (Arrays.asList(names).contains(e.split(" ")[0])) {
                list.add(e);
            }
        }
        return list;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // The looper is idled before each check so callbacks posted to the main thread get
            // delivered, and an already-true condition returns before any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Override
    public void close() {
        // The manager is released before the service is destroyed; stop(0) ends the server without
        // waiting for open exchanges.
        manager.unit(app);
        service.destroy();
        server.stop(0);
    }
}
