package com.zalnera.sdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.LocalServer;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.StatusRecorder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a player screen (PPTVVideoView and ad image) joined to PPTVSdkMgr as the player screen joins it,
 * the SDK initialised, and the ad, statistics and QoS servers on 127.0.0.1.
 */
public class SdkScreen implements AutoCloseable {
    /** A boxplay document of a paid (no ad) VOD "Film" with two formats. */
    public static final String BOXPLAY = "<root><channel id=\"1001\" nm=\"Film\" vt=\"3\" dur=\"60\" pt=\"1\">"
            + "<file cur=\"0\"><item ft=\"0\" bitrate=\"400\"/><item ft=\"1\" bitrate=\"800\"/></file></channel>"
            + "<dt ft=\"0\"><sh>127.0.0.1</sh><st>Mon Jan 01 00:00:00 UTC 2024</st></dt>"
            + "<dt ft=\"1\"><sh>127.0.0.1</sh><st>Mon Jan 01 00:00:00 UTC 2024</st></dt></root>";
    /**
     * Each property points a service at the local server. close() clears them.
     */
    static final String[] HOSTS = {"pptv.ad.host", "pptv.bip.host", "pptv.dac.host"};

    public final LocalServer server = new LocalServer();
    public final Activity activity = Robolectric.setupActivity(Activity.class);
    public final PPTVVideoView videoView = new PPTVVideoView(activity);
    public final StatusRecorder recorder = new StatusRecorder();
    public final PPTVSdkMgr sdk = PPTVSdkMgr.getInstance();

    public SdkScreen() throws Exception {
        for (String host : HOSTS) {
            System.setProperty(host, server.url(""));
        }
        // The QoS host is given as host and port, without the scheme.
        System.setProperty("pptv.qos.host", server.url("").substring("http://".length()));
        // Same view order as the player screen: the video first, then the ad image drawn over it.
        FrameLayout screen = new FrameLayout(activity);
        ImageView adImage = new ImageView(activity);
        screen.addView(videoView);
        screen.addView(adImage);
        activity.setContentView(screen);
        sdk.init(activity, null, "tunnel=3033&sdktype=" + SDKType.DOWNLOAD.getValue(), activity.getCacheDir().getPath());
        sdk.initVideoView(activity, videoView, adImage);
        sdk.setOnPlayerStatusListener(recorder.listener);
        // Every play string is answered with BOXPLAY until close() clears it.
        PPStreamingSDK.setPlayInfo(BOXPLAY);
    }

    /** A video served (as far as the system player is concerned) at the path, of the length in ms. */
    public String video(String path, int durationMs) {
        String url = server.url(path);
        // The shadow player plays only addresses it has media info for. 100 is the preparation
        // delay in ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
        return url;
    }

    /** The play string the player screen builds for an address, played by the system player (playerType=0). */
    public static String playString(String url) throws Exception {
        // The address sits inside a query string, so it is URL-encoded: ':' becomes %3A and '/'
        // becomes %2F.
        return "ft=0&playerType=0&encodeurl=" + URLEncoder.encode(url, "UTF-8");
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves the clock 0.1 s a step (at most 30 s) until the condition holds. */
    public static void stepUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 300 steps of 100 ms come to 30 s of clock. The 5 ms sleep lets background threads run
        // between steps.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    @Override
    public void close() {
        // sdk is one shared instance. close() undoes everything the constructor set, so the next
        // test starts from the same state.
        sdk.unInitVideoView();
        sdk.unit(activity);
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        System.clearProperty("pptv.qos.host");
        PPStreamingSDK.setPlayInfo(null);
        BipHelper.s_playerType = "1";
        server.close();
    }
}
