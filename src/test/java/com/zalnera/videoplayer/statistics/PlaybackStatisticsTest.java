/*
 * Tests that playback statistics reach the AdFixture server as "/androidapp?" requests. The first
 * test plays a stream, seeks once and pauses, then checks the pause report's query values. It then
 * stops the player and checks a second report. The second test drives DACHelper directly and
 * checks what it keeps after a second prepare. The static BipHelper fields are reset in finally
 * because they are shared by every test in the run.
 */
package com.zalnera.videoplayer.statistics;

import android.net.Uri;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.AdFixture;
import com.zalnera.videoplayer.PPTVPlayerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PlaybackStatisticsTest {

    @Test
    public void aPauseAndAStopEachSendADacRequestWithThePlaysValues() throws Exception {
        try (AdFixture play = new AdFixture()) {
            BipHelper.s_vvid = "vv-9"; // as the play query sets them
            BipHelper.s_cid = "c1";
            BipHelper.s_ft = 2;
            PPTVPlayerItem item = new PPTVPlayerItem();
            item.mRefer = play.mainUrl;
            play.player.startPPTVPlayer(item, false);
            // About 3 s of idled playback gives the "I" value of 3, and the single seekTo gives
            // "O" of 1.
            AdFixture.idle(200);
            AdFixture.idle(3000);
            play.player.seekTo(20000, true);
            AdFixture.idle(100);

            play.player.pause();
            // await blocks until the first request with this path arrives, which is the one the
            // pause sends.
            Uri paused = Uri.parse(play.server.await("/androidapp?").uri);
            assertEquals("3", paused.getQueryParameter("A")); // playback report
            assertEquals("vv-9", paused.getQueryParameter("VVID"));
            assertEquals("c1", paused.getQueryParameter("G"));
            assertEquals("2", paused.getQueryParameter("FT"));
            assertEquals("1", paused.getQueryParameter("O")); // one seek
            assertEquals("1", paused.getQueryParameter("S")); // played
            assertEquals("3", paused.getQueryParameter("I")); // seconds watched

            play.player.stop(false, false, 20000);
            // Polls for up to 500 rounds of 10 ms, about 5 s, until a second report appears. Index
            // 1 below is then the stop report.
            for (int i = 0; i < 500 && play.server.uris("/androidapp?").size() < 2; i++) {
                Thread.sleep(10);
            }
            assertEquals(2, play.server.uris("/androidapp?").size());
            Uri stopped = Uri.parse(play.server.uris("/androidapp?").get(1));
            assertEquals("vv-9", stopped.getQueryParameter("VVID"));
            assertEquals("1", stopped.getQueryParameter("W")); // stopped by the user
        } finally {
            // Restores the static values that this test overwrote above.
            BipHelper.s_vvid = "";
            BipHelper.s_cid = null;
            BipHelper.s_ft = -1;
        }
    }

    @Test
    public void aNewProgrammeSendsTheLastOnesReportAndKeepsItsOwnWatches() throws Exception {
        try (AdFixture play = new AdFixture()) {
            DACHelper dac = new DACHelper();
            dac.init(RuntimeEnvironment.getApplication());
            // Two prepares in a row: the awaited request is the report for the first programme.
            // The second must still leave its own watch and download monitor in place.
            dac.onPrepare(0);
            dac.onPrepare(0);
            play.server.await("/androidapp?");
            assertNotNull(dac.playerPrepareDacWatch);
            assertNotNull(dac.downloadMonitor);
        }
    }
}
