/*
 * Drives SLKVideoView against Robolectric's ShadowMediaPlayer. The fake media registered for each
 * url sets its duration and preparation delay and can schedule a buffer underrun or an error.
 * RecordingListener, shared with the other player tests, turns each callback into a string, so
 * whole event sequences are compared as one list. Time moves only when the main looper's clock is
 * advanced. A second test checks which child view each pair of container and decode mode creates.
 */
package android.slkmedia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SLKVideoViewTest {

    /**
     * onInfo records only the what code and drops extra, while onError keeps both values.
     */
    static class RecordingListener implements VideoViewListener {
        final List<String> events = new ArrayList<>();

        public void onPrepared() { events.add("prepared"); }
        public void onError(int what, int extra) { events.add("error " + what + "," + extra); }
        public void onInfo(int what, int extra) { events.add("info " + what); }
        public void onBufferingUpdate(int percent) { events.add("buffering " + percent); }
        public void onCompletion() { events.add("completion"); }
        public void onVideoSizeChanged(int width, int height) { events.add("size " + width + "x" + height); }
        public void OnSeekComplete() { events.add("seek complete"); }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsAUrlWithTheSystemPlayerAndReportsItsEvents() {
        String url = "http://127.0.0.1:8089/clip.mp4";
        // A 10000 ms clip with a 100 ms preparation delay, so idle(100) reaches prepared.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
        // An underrun at 2000 ms lasting 300 ms is crossed while playing from 1000 to 3000, which
        // gives Android's buffering start and end info codes 701 and 702.
        info.scheduleBufferUnderrunAtOffset(2000, 300);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        String brokenUrl = "http://127.0.0.1:8089/broken.mp4";
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The error is scheduled 500 ms into playback, with what 1 and extra -1004, as the final
        // assertion expects.
        broken.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(brokenUrl), broken);

        Activity activity = Robolectric.setupActivity(Activity.class);
        SLKVideoView view = new SLKVideoView(activity);
        activity.setContentView(view);
        RecordingListener listener = new RecordingListener();

        MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
        options.mediaPlayerMode = 1;
        view.initialize(options);
        view.setListener(listener);
        view.setDataSource(url, 3);
        view.prepareAsync();
        idle(100);
        assertEquals("[prepared]", listener.events.toString());
        assertEquals(10000, view.getDuration());

        view.start();
        idle(1000);
        assertTrue(view.isPlaying());
        // The shadow clock moves exactly 1000 ms, so the position is exact and needs no tolerance.
        assertEquals(1000, view.getCurrentPosition());
        view.pause();
        idle(1000);
        assertFalse(view.isPlaying());
        // While paused, another 1000 ms of clock leaves the position unchanged.
        assertEquals(1000, view.getCurrentPosition());

        view.start();
        idle(2000);
        // Seeking to 9000 leaves 1000 ms before the 10000 ms end, so the next idle(1000) reaches
        // completion.
        view.seekTo(9000);
        // idle(0) runs the pending seek work without moving the clock.
        idle(0);
        assertEquals(9000, view.getCurrentPosition());
        idle(1000);
        assertEquals("[prepared, info 701, info 702, seek complete, completion]", listener.events.toString());

        // The same view is released and set up again with the same listener, so events keep adding
        // to the list and only its last entry is checked.
        view.stop(false);
        view.release();
        view.initialize(options);
        view.setListener(listener);
        view.setDataSource(brokenUrl, 3);
        view.prepareAsync();
        idle(10);
        view.start();
        idle(1000);
        assertEquals("error 1,-1004", listener.events.get(listener.events.size() - 1));
        view.release();
    }

    @Test
    public void theContainerAndDecodeModeChooseThePlayerView() {
        String url = "http://127.0.0.1:8089/clip.mp4";
        // Zero preparation delay, so idle(10) is enough for prepared in every case.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each row is {container, videoDecodeMode}, and the class at the same index in views is
        // the child expected: surface with mode 0 gives VideoView, surface with mode 2 gives
        // GLVideoView, texture with mode 2 gives VideoTextureView.
        int[][] cases = {{SLKVideoView.SURFACEVIEW_CONTAINER, 0}, {SLKVideoView.SURFACEVIEW_CONTAINER, 2}, {SLKVideoView.TEXTUREVIEW_CONTAINER, 2}};
        Class<?>[] views = {VideoView.class, GLVideoView.class, VideoTextureView.class};
        for (int i = 0; i < cases.length; i++) {
            SLKVideoView view = new SLKVideoView(activity);
            activity.setContentView(view);
            MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
            options.videoDecodeMode = cases[i][1];
            view.initialize(options, cases[i][0]);
            // The chosen player view is expected as the container's first child.
            assertEquals(views[i], view.getChildAt(0).getClass());
            RecordingListener listener = new RecordingListener();
            view.setListener(listener);
            view.setDataSource(url, 3);
            view.prepareAsync();
            idle(10);
            assertEquals("[prepared]", listener.events.toString());
            view.release();
        }
    }
}
