package com.zalnera.videoplayer;

import android.app.Activity;
import android.os.Looper;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.statistics.DACHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PPTVVideoPlayerTest {
    private LocalServer dac;

    @Before
    public void setUp() throws Exception {
        dac = new LocalServer();
        System.setProperty("pptv.dac.host", dac.url(""));
        BipHelper.s_playerType = "0"; // the system player (playerType=0 in the play query)
    }

    @After
    public void tearDown() {
        System.clearProperty("pptv.dac.host");
        BipHelper.s_playerType = "1";
        dac.close();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsAVideoAndReportsItsStatesInOrder() {
        String url = "http://127.0.0.1:9/vod/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 100));
        Activity activity = Robolectric.setupActivity(Activity.class);
        PPTVVideoView view = new PPTVVideoView(activity);
        activity.setContentView(view);
        PPTVVideoPlayer player = view.getVideoPlayer();
        StatusRecorder recorder = new StatusRecorder();
        player.init(activity, null, new DACHelper(), null);
        player.setStatusListener(recorder.listener);
        PPTVPlayerItem item = new PPTVPlayerItem();
        item.mRefer = url;
        item.mVid = "v1";

        player.startPPTVPlayer(item, false);
        idle(2200);
        player.pause();
        player.seekTo(5000, true);
        idle(100);
        player.stop(false, false, 5000);
        player.replay();
        idle(200);
        player.seekTo(9500, true);
        idle(1000);

        assertEquals(Arrays.asList("onPrepared", "onStarted", "onProgressUpdate [0, 10]", "onProgressUpdate [1, 10]",
                "onProgressUpdate [2, 10]", "onPaused", "onSeekComplete [5, 10]", "onStoped",
                "onPrepared", "onStarted", "onProgressUpdate [0, 10]", "onSeekComplete [9, 10]",
                "onProgressUpdate [10, 10]", "onCompletion"),
                recorder.only("onPrepared", "onStarted", "onProgressUpdate", "onPaused", "onSeekComplete", "onStoped", "onCompletion"));
        assertEquals(BasePlayerStatusListener.STATUS_PLAY_FINISH, player.getPlayState());
        for (Integer type : player.getScaleTypeList()) {
            player.changeScaleType(type);
            assertEquals(type, player.getCurrentScaleType());
        }
    }
}
