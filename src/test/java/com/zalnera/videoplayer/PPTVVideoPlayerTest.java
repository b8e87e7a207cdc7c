/*
 * Drives a PPTVVideoPlayer through start, pause, seek, stop, replay and a seek near the end of a
 * 60 s video. It then checks the ordered status callbacks, the finished play state, and that each
 * listed scale type can be set and read back.
 */
package com.zalnera.videoplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.zalnera.videoplayer.AdFixture.idle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PPTVVideoPlayerTest {

    @Test
    public void playsAVideoAndReportsItsStatesInOrder() throws Exception {
        try (AdFixture screen = new AdFixture()) {
            PPTVVideoPlayer player = screen.player;
            PPTVPlayerItem item = new PPTVPlayerItem();
            item.mRefer = screen.mainUrl; // 60 s

            player.startPPTVPlayer(item, false);
            // The 2.2 s of idle time allows the progress reports for seconds 0, 1 and 2 expected
            // below, and no more.
            idle(2200);
            player.pause();
            player.seekTo(50000, true);
            idle(100);
            player.stop(false, false, 50000);
            player.replay();
            idle(200);
            // 59500 ms is reported as [59, 60], so seconds are truncated; the next second of idle
            // runs to the end, giving [60, 60] and onCompletion.
            player.seekTo(59500, true);
            idle(1000);

            // Only the named callbacks are compared, so other recorded events don't disturb the
            // order; "onStoped" is spelled as the listener names it.
            assertEquals(Arrays.asList("onPrepared", "onStarted", "onProgressUpdate [0, 60]", "onProgressUpdate [1, 60]",
                    "onProgressUpdate [2, 60]", "onPaused", "onSeekComplete [50, 60]", "onStoped",
                    "onPrepared", "onStarted", "onProgressUpdate [0, 60]", "onSeekComplete [59, 60]",
                    "onProgressUpdate [60, 60]", "onCompletion"),
                    screen.recorder.only("onPrepared", "onStarted", "onProgressUpdate", "onPaused", "onSeekComplete",
                            "onStoped", "onCompletion"));
            assertEquals(BasePlayerStatusListener.STATUS_PLAY_FINISH, player.getPlayState());
            for (Integer type : player.getScaleTypeList()) {
                player.changeScaleType(type);
                assertEquals(type, player.getCurrentScaleType());
            }
        }
    }
}
