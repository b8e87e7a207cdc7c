/*
 * Checks the play-info XML parser and the QoS report path using one fixed BOXPLAY document. The
 * first test parses the document and reads back its channel, file, stream, dt and drag data. The
 * second starts a local HttpServer that queues each request's path and raw query, points the
 * QosManager singleton at it, and feeds it the XML and a parameter string. It then drives status
 * and stall events on the Robolectric main-looper clock, so the time values in the report are
 * known in advance. Finally it checks the report's MD5 signature and decodes its Base64 data into
 * query fields.
 */
package com.ixraren.qos;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.ixraren.qos.xml.BoxPlay2;
import com.ixraren.qos.xml.BoxPlay2Parser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QosManagerTest {
    /**
     * The document has one dt block and one drag block, both for ft 2; the file item has ft 1 and
     * the stream item has ft 2.
     */
    private static final String BOXPLAY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
            + "<channel id=\"300151\" nm=\"Sports 5\" vt=\"4\" dur=\"120\" pt=\"1\" ts=\"1510646400\">"
            + "<point><item type=\"1\" time=\"60\" title=\"Opening\"/></point>"
            + "<file cur=\"1\"><item ft=\"1\" rid=\"a.mp4\" bitrate=\"800\" width=\"640\" height=\"360\" vip=\"0\"/></file>"
            + "<stream delay=\"30\" interval=\"5\" cft=\"2\"><item ft=\"2\" rid=\"live\" bitrate=\"1000\" width=\"1280\" height=\"720\" vip=\"1\"/></stream>"
            + "</channel>"
            + "<dt ft=\"2\"><sh>10.0.0.8</sh><st>Tue, 14 Nov 2017 08:00:00 GMT</st><bwt>2000</bwt><bh>10.0.0.9</bh><port>80</port><key>k2</key></dt>"
            + "<drag ft=\"2\"><sgm no=\"0\" hl=\"h0\" dur=\"10.5\" fs=\"1000\"/><sgm no=\"1\" hl=\"h1\" dur=\"9\" fs=\"900\"/></drag>"
            + "</root>";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parsesTheBoxplayAnswer() throws Exception {
        BoxPlay2 box = new BoxPlay2Parser(context).parse(BOXPLAY);
        assertEquals("300151", box.channel.id);
        assertEquals("Sports 5", box.channel.name);
        assertEquals("4", box.channel.videoType);
        assertEquals(120, box.channel.duration);
        assertEquals("Opening", box.channel.point.itemList.get(0).title);
        assertEquals("a.mp4", box.channel.file.itemList.get(0).rid);
        assertEquals(1280, box.channel.stream.itemList.get(0).width);
        assertEquals(2, box.channel.stream.cft);
        // fts lists the ft values seen, [1, 2], yet getDt(1) is null because only ft 2 has a dt
        // block.
        assertEquals("[1, 2]", box.fts.toString());
        assertEquals("10.0.0.8", box.getDt(2).sh);
        assertEquals("k2", box.getDt(2).k);
        assertEquals(null, box.getDt(1));
        assertEquals("900", box.dragList.get(0).sgmList.get(1).fs);
        assertEquals(BOXPLAY, box.rawXML);
    }

    @Test
    public void aPlaySendsItsSignedReportToTheQosServer() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers 200 with length -1, meaning no body, and closes, so the client is not left
        // waiting for content.
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            QosManager qos = QosManager.getInstance();
            // The server was bound to port 0 so the OS picks a free port, and the host:port string
            // is built from the address it actually bound.
            qos.init(context, "127.0.0.1:" + server.getAddress().getPort());
            qos.setPlayXml(BOXPLAY);
            qos.setParams("tunnel=t1&vvid=v1&plt=aph&vst=0&deviceid=d1&devicetype=phone&terminalCategory=1&ft=2"
                    + "&swtype=1&controlmode=0&serial=s1&apkname=app&appid=a1&categoryname=Live+TV");

            // Status 1100, then 800 ms of looper time, then 1300; the report expects lt 800, the
            // gap between these two events.
            qos.onStatus(1100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            qos.onStatus(1300);
            assertNotNull(reports.poll(10, TimeUnit.SECONDS)); // the first periodic report, which then resets the stalls
            // Waits up to about 10 seconds for a QosReporter log entry "end", so the stall below
            // begins after the first report has reset the stall counts.
            for (int i = 0; i < 1000 && ShadowLog.getLogs().stream().noneMatch(log -> log.tag.startsWith("QosReporter") && "end".equals(log.msg)); i++) {
                Thread.sleep(10);
            }
            // One stall lasting 700 ms of looper time, which the report expects as sc 1, sds 700
            // and maxbuftm 700.
            qos.onStuckChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            qos.onStuckChanged(false);
            qos.onStatus(1500);

            String report = reports.poll(10, TimeUnit.SECONDS);
            assertNotNull(report);
            Uri uri = Uri.parse("http://qos" + report);
            assertEquals("/smart.html", uri.getPath());
            // data is the text between "data=" and "&md5=", so this relies on data coming before
            // md5 in the query.
            String data = report.substring(report.indexOf("data=") + 5, report.indexOf("&md5="));
            // The signature is the MD5 of data followed by a fixed suffix, written as 32
            // lower-case hex digits; %032x restores leading zeros that BigInteger drops.
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + "YOUR_QOS_SIGN_KEY").getBytes(StandardCharsets.UTF_8));
            assertEquals(String.format("%032x", new BigInteger(1, digest)), uri.getQueryParameter("md5"));

            // The decoded data is itself a query string, and adding a scheme and host lets Uri
            // parse its fields.
            Uri fields = Uri.parse("qos://report?" + new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
            assertEquals("2", fields.getQueryParameter("A")); // live (vt 4)
            assertEquals("300151", fields.getQueryParameter("C"));
            assertEquals("Sports 5", fields.getQueryParameter("D"));
            // "Live+TV" in the parameters arrives decoded as "Live TV".
            assertEquals("Live TV", fields.getQueryParameter("F"));
            assertEquals("5", fields.getQueryParameter("p"));
            assertEquals("1", fields.getQueryParameter("sc"));
            assertEquals("700", fields.getQueryParameter("sds"));
            assertEquals("700", fields.getQueryParameter("maxbuftm"));
            assertEquals("800", fields.getQueryParameter("lt"));
            // ci and bwt come from the ft 2 dt block, that is, from sh and bwt.
            assertEquals("10.0.0.8", fields.getQueryParameter("ci"));
            assertEquals("2000", fields.getQueryParameter("bwt"));
            assertEquals("v1", fields.getQueryParameter("vvid"));
            assertNotNull(fields.getQueryParameter("st"));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
