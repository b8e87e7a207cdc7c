/*
 * Checks the video hardware decode compatibility test. The manifest must declare
 * CompatibilityService in the package's ":remote" process. setUp routes bindService for that
 * component to a real service instance's binder and clears CompatibilityClient's static started
 * flag. One test runs the client with one hardware AVC decoder and expects result 1, both reported
 * and saved, then an unbind. The other initializes a mode 2 VideoView twice and expects a single
 * binding and a saved 0.
 */
package android.slkmedia.mediaplayer.compatibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, CompatibilityService.class);
        // Fails unless the manifest runs the service in the process named after the package with
        // ":remote" added.
        assertEquals(app.getPackageName() + ":remote", app.getPackageManager().getServiceInfo(service, 0).processName);
        CompatibilityService compatibilityService = Robolectric.buildService(CompatibilityService.class).create().get();
        // After this, binding to the service's component returns this instance's binder, so the
        // client talks to a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(service, compatibilityService.onBind(new Intent()));
        // The flag is static and can be left set by an earlier test, which would stop a new test
        // from starting.
        ReflectionHelpers.setStaticField(CompatibilityClient.class, "isTestStarted", false);
    }

    @Test
    public void theClientRunsTheTestInTheServiceAndTheResultIsSaved() {
        // Registers one hardware-accelerated AVC decoder for 1920x1080 with the flexible YUV420
        // color format. With it, the result expected is 1.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.vendor.video.decoder.avc")
                .setIsEncoder(false).setIsHardwareAccelerated(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        final List<Integer> results = new ArrayList<>();
        CompatibilityClient client = new CompatibilityClient(app, "/data/data/yugan.jxtvcn.jxntv/lib", new OnVideoHardwareDecodeCompatibilityTestResultListener() {
            @Override
            public void onVideoHardwareDecodeCompatibilityTestResult(int result) {
                results.add(result);
            }
        });

        assertTrue(client.start());
        // Draining the main looper delivers the service connection and the result to the listener.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1]", results.toString());
        // The result is expected in the "SLKMediaPlayer" preferences under "VideoHardwareDecode",
        // where -1 would mean nothing was saved.
        assertEquals(1, app.getSharedPreferences("SLKMediaPlayer", Context.MODE_MULTI_PROCESS).getInt("VideoHardwareDecode", -1));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(client));
    }

    @Test
    public void theNativePlayerRunsTheTestOnceAndNoHardwareDecoderSavesZero() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
        options.mediaPlayerMode = 2;
        VideoView view = new VideoView(activity);
        // Two setup and release cycles must bind only once, as the single bound connection shows.
        view.initialize(options);
        view.release();
        view.initialize(options);
        view.release();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        shadowOf(Looper.getMainLooper()).idle();
        // No decoder is registered in this test, and the saved result is expected to be 0.
        assertEquals(0, CompatibilityClient.getSavedResult(app));
        // The connection is expected to be unbound once the result is in.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }
}
