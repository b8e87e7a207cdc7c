package com.zalnera.videoplayer;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.statistics.DACHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the ad server (policy, VAST, creatives, trackers, BIP and DAC logs) on 127.0.0.1, a screen with a
 * PPTVVideoView and an ad image view as the player screen joins them, and the waits the ad flow needs.
 */
public class AdFixture implements AutoCloseable {
    /**
     * Path of the ad request. Serve a VAST document here to answer it.
     */
    public static final String VAST_PATH = "/addelivery/vast/3.0draft/";
    /**
     * "&amp;" is the XML escape of "&", so the Ad text reads as a query string.
     */
    static final String POLICY = "<Policy><LinearRules><OnStart><Ad>maxl=60&amp;maxc=1</Ad></OnStart></LinearRules></Policy>";
    /** A 1x1 PNG. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /** An InLine image ad of 8 s with its trackers. */
    public static final String IMAGE_AD = "<VAST version=\"3.0\"><Ad id=\"img1\"><InLine><AdSystem>test</AdSystem>"
            + "<Impression>{host}/imp?rm=[RMURL]</Impression><Creatives><Creative><NonLinearAds><TrackingEvents>"
            + "<Tracking event=\"start\">{host}/track/start</Tracking></TrackingEvents>"
            + "<NonLinear width=\"1\" height=\"1\" minSuggestedDuration=\"00:00:08\">"
            + "<StaticResource creativeType=\"image/png\">{host}/creative/ad1.png</StaticResource>"
            + "</NonLinear></NonLinearAds></Creative></Creatives></InLine></Ad></VAST>";
    /** A Wrapper ad pointing at {host}/third/vast, with a macro for the third party's urls. */
    public static final String WRAPPER_AD = "<VAST version=\"3.0\"><Ad id=\"w1\"><Wrapper><AdSystem>test</AdSystem>"
            + "<VASTAdTagURI>{host}/third/vast</VASTAdTagURI><Impression>{host}/imp</Impression>"
            + "<Creatives><Creative><Linear><CreativeExtensions><CreativeExtension><PositionId>300001</PositionId>"
            + "<Mute>false</Mute><ThirdPartyCreative>true</ThirdPartyCreative><Owner>0</Owner><Ui>0</Ui>"
            + "<IgnoreAdvert>0</IgnoreAdvert><IgnoreDuration>false</IgnoreDuration>"
            + "<NoAdReturnNoticeUrl>{host}/notice/noad</NoAdReturnNoticeUrl><WrapperFillNoticeUrl>{host}/notice/fill</WrapperFillNoticeUrl>"
            + "<Macros><Macro><Name>__VVID__</Name><Value>vv-1</Value></Macro></Macros>"
            + "</CreativeExtension></CreativeExtensions></Linear></Creative></Creatives></Wrapper></Ad></VAST>";
    /** The third party's InLine video ad of 8 s, its trackers carrying the macro. */
    public static final String THIRD_PARTY_VIDEO_AD = "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><AdSystem>third</AdSystem>"
            + "<Impression>{host}/third/imp?vv=__VVID__</Impression><Creatives><Creative><Linear><Duration>00:00:08</Duration>"
            + "<TrackingEvents><Tracking event=\"start\">{host}/third/start?vv=__VVID__</Tracking>"
            + "<Tracking event=\"firstQuartile\">{host}/third/firstQuartile</Tracking>"
            + "<Tracking event=\"midpoint\">{host}/third/midpoint</Tracking>"
            + "<Tracking event=\"thirdQuartile\">{host}/third/thirdQuartile</Tracking>"
            + "<Tracking event=\"complete\">{host}/third/complete</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough>{host}/landing</ClickThrough><ClickTracking>{host}/third/click?vv=__VVID__</ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1\" height=\"1\">{host}/creative/ad2.mp4</MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    /**
     * Each property points a service at the local server. close() clears them.
     */
    static final String[] HOSTS = {"pptv.ad.host", "pptv.bip.host", "pptv.dac.host"};

    public final LocalServer server;
    public final Activity activity;
    public final PPTVVideoPlayer player;
    public final ImageView adImage;
    public final StatusRecorder recorder = new StatusRecorder();
    public final String mainUrl;

    public AdFixture() throws Exception {
        server = new LocalServer();
        for (String host : HOSTS) {
            System.setProperty(host, server.url(""));
        }
        BipHelper.s_playerType = "0"; // the system player (playerType=0 in the play query)
        // Served before the player exists, so the policy is already there on the first ad request.
        server.answer("/policy/v1.0/player", POLICY);
        activity = Robolectric.setupActivity(Activity.class);
        FrameLayout screen = new FrameLayout(activity);
        PPTVVideoView videoView = new PPTVVideoView(activity);
        adImage = new ImageView(activity);
        // The ad image starts hidden. Showing it is left to the player.
        adImage.setVisibility(android.view.View.GONE);
        screen.addView(videoView);
        screen.addView(adImage);
        activity.setContentView(screen);
        // The player belongs to the view. init gets the ad image and a new DACHelper.
        player = videoView.getVideoPlayer();
        player.init(activity, adImage, new DACHelper(), null);
        player.setStatusListener(recorder.listener);
        mainUrl = server.url("/vod/main.mp4");
        // The main video is 60000 ms long, with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mainUrl), new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    /** Serves a VAST document; "{host}" in it stands for this server. */
    public String vast(String path, String xml) {
        // Every "{host}" in the document is replaced, so trackers and creatives point back at this
        // server.
        server.answer(path, xml.replace("{host}", server.url("")));
        return server.url(path);
    }

    /** Serves the wrapper and the third party's video ad, and registers the downloaded file with the player. */
    public void serveWrapperWithVideoAd() {
        vast(VAST_PATH, WRAPPER_AD);
        vast("/third/vast", THIRD_PARTY_VIDEO_AD);
        // The shadow player never reads these bytes. What it plays is the local copy, registered
        // next as 8000 ms long.
        server.answer("/creative/ad2.mp4", "not really an mp4");
        // This must be the path where the downloaded ad is stored, or the shadow player has no
        // media info for it.
        String local = new java.io.File(activity.getFilesDir(), "pptv_video_sdk/ad/ad2.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(8000, 100));
    }

    public void play() {
        PPTVPlayerItem item = new PPTVPlayerItem();
        item.mRefer = mainUrl;
        item.mVid = "v1";
        player.startPPTVPlayer(item, true);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (without moving the clock) until the condition holds, for up to 10 s. */
    public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep come to about 10 s of real time. The clock does not move,
        // so only tasks already due and background threads make progress.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // The recorded events go into the message so a timeout shows how far playback got.
        throw new AssertionError("timed out waiting for " + what + "; events " + recorder.events);
    }

    /** Moves the clock 0.1 s a step (at most 60 s) until the condition holds. */
    public void stepUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 600 steps of 100 ms come to 60 s of clock. The final waitFor gives a condition still
        // unmet another 10 s of real time before failing.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(5);
        }
        waitFor(what, condition);
    }

    public void playUntilTheMainVideoStarts() throws InterruptedException {
        stepUntil("the main video", () -> recorder.events.contains("onStarted"));
    }

    /** The parameters of a BIP log request, decoded ("YOUR_BIP_KEY" is the SDK's key). */
    public static String decodeBip(String uri) {
        // The query after '?' is Base64. Each decoded byte is read unsigned and lowered by the key
        // character at i % key.length(). For example, & 0xff turns a byte of -56 into 200 before
        // the subtraction.
        byte[] data = Base64.getDecoder().decode(uri.substring(uri.indexOf('?') + 1));
        String key = "YOUR_BIP_KEY";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append((char) ((data[i] & 0xff) - key.charAt(i % key.length())));
        }
        return sb.toString();
    }

    @Override
    public void close() {
        // Restores what the constructor changed: the host properties and the player type "1".
        player.uninit();
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        BipHelper.s_playerType = "1";
        server.close();
    }
}
