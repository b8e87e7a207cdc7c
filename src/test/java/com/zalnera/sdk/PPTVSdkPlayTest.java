/*
 * Drives PPTVSdkMgr through an SdkScreen in three cases: a play string whose encoded URL goes to
 * the streaming listener and then the system player, a downloaded file played offline, and the
 * error and cancel paths. Time moves only as the main looper's clock is advanced with idle and
 * stepUntil. Player events are checked in order through the screen's recorder.
 */
package com.zalnera.sdk;

import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.BasePlayerStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalnera.sdk.SdkScreen.idle;
import static com.zalnera.sdk.SdkScreen.playString;
import static com.zalnera.sdk.SdkScreen.stepUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PPTVSdkPlayTest {

    @Test
    public void playsAPlayStringThroughTheStreamingEngineAndControlsThePlayer() throws Exception {
        try (SdkScreen screen = new SdkScreen()) {
            // A 60000 ms length is registered for the URL, and getDuration reports it.
            String main = screen.video("/vod/film.mp4", 60000);
            List<String> streams = new ArrayList<>();
            screen.sdk.setOnStreamingListener((handle, playUrl, playInfo) -> streams.add(playUrl));

            screen.sdk.play(screen.activity, playString(main));
            stepUntil("the video", () -> screen.recorder.events.contains("onStarted"));

            // The streaming listener receives the decoded encodeurl from the play string, once.
            assertEquals(Arrays.asList(main), streams);
            assertEquals(PlayType.VOD.getValue(), screen.sdk.getPlayType());
            // The format list and the cid come from the two items and the channel id of
            // SdkScreen.BOXPLAY.
            assertEquals(Arrays.asList(0, 1), screen.sdk.getFtList());
            assertEquals(60000, screen.sdk.getDuration());
            assertEquals("1001", BipHelper.s_cid);
            screen.sdk.pause();
            screen.sdk.seek(30000);
            screen.sdk.resume();
            // Advancing a second lets the seek finish before the scale change and stop.
            idle(1000);
            screen.sdk.changeScaleType(screen.sdk.getScaleTypeList().get(0));
            screen.sdk.stop(false);
            // The seek event reports position and duration in seconds, so a seek to 30000 ms of
            // 60000 gives [30, 60].
            assertEquals(Arrays.asList("onPrepared", "onStarted", "onPaused", "onStarted", "onSeekComplete [30, 60]",
                    "onStoped"), screen.recorder.only("onPrepared", "onStarted", "onPaused", "onSeekComplete",
                    "onStoped"));
            assertEquals(screen.sdk.getScaleTypeList().get(0), screen.sdk.getCurrentScaleType());
            assertEquals(BasePlayerStatusListener.STATUS_PLAY_STOP, screen.sdk.getPlayState());
        }
    }

    @Test
    public void playsADownloadedFile() throws Exception {
        try (SdkScreen screen = new SdkScreen()) {
            DownloadInfo info = new DownloadInfo();
            info.mFileName = new File(screen.activity.getFilesDir(), "film.mp4").getPath();
            info.cid = "1001";
            info.playInfo = SdkScreen.BOXPLAY;
            // The file need not exist, since the media info registered for its path gives the
            // player its 20000 ms length.
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                    org.robolectric.shadows.util.DataSource.toDataSource(info.mFileName),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(20000, 100));
            // Selects the system player; SdkScreen.close sets it back to "1".
            BipHelper.s_playerType = "0";

            screen.sdk.startPPTVPlayerForOffline(screen.activity, info);
            stepUntil("the file", () -> screen.recorder.events.contains("onStarted"));
            assertEquals(20000, screen.sdk.getDuration());
        }
    }

    @Test
    public void aPlayStringWithoutAStreamIsAnErrorAndAStopWhileRequestingCancelsThePlay() throws Exception {
        try (SdkScreen screen = new SdkScreen()) {
            // Without encodeurl there is no stream to play, which ends in a single onError [1, 0,
            // 0].
            screen.sdk.play(screen.activity, "vid=1001&playerType=0");
            idle(100);
            assertEquals(Arrays.asList("onError [1, 0, 0]"), screen.recorder.only("onError"));

            String main = screen.video("/vod/film.mp4", 60000);
            screen.sdk.play(screen.activity, playString(main));
            // Stopping right after play, before the looper runs, means neither onPrepared nor
            // onStarted follows.
            screen.sdk.stop(false);
            idle(2000);
            assertEquals(Arrays.asList(), screen.recorder.only("onPrepared", "onStarted"));

            // A boxplay document with an error element makes the next play fail, adding a second
            // onError.
            PPStreamingSDK.setPlayInfo("<root><error code=\"5\"/></root>");
            screen.sdk.play(screen.activity, playString(main));
            idle(100);
            assertEquals(2, screen.recorder.only("onError").size());
        }
    }
}
