/*
 * Checks preroll image ads through AdFixture. An image ad from a VAST answer is downloaded, shown
 * with a per-second countdown delivered on the main thread, and hidden before the main video
 * starts. Skipping ends the countdown at once. An empty VAST or an unserved creative leads
 * straight to the main video with no countdown.
 */
package com.zalnera.videoplayer;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrerollAdTest {

    @Test
    public void anImagePrerollIsShownWhileItCountsDownThenTheMainVideoStarts() throws Exception {
        try (AdFixture ad = new AdFixture()) {
            ad.vast(AdFixture.VAST_PATH, AdFixture.IMAGE_AD);
            // Serving the creative's path lets its download succeed; the third test leaves it out
            // so the download fails.
            ad.server.answer("/creative/ad1.png", AdFixture.PNG);

            ad.play();
            ad.waitFor("the ad image", () -> ad.adImage.getVisibility() == View.VISIBLE);
            assertNotNull(ad.adImage.getDrawable());
            // the policy's answer goes into the VAST request
            assertTrue(ad.server.uris(AdFixture.VAST_PATH).get(0).contains("&maxl=60&maxc=1&"));
            // external storage is refused here: the creative goes under the app's own files
            File creative = new File(ad.activity.getFilesDir(), "pptv_video_sdk/ad/ad1.png");
            assertTrue(creative + " downloaded", creative.isFile());

            ad.playUntilTheMainVideoStarts();
            // The countdown reports 8 down to 0, one event per step, before onAdFinished and the
            // main video's onPrepared and onStarted.
            assertEquals(Arrays.asList("onAdStarted", "onAdCountDown [8]", "onAdCountDown [7]", "onAdCountDown [6]",
                    "onAdCountDown [5]", "onAdCountDown [4]", "onAdCountDown [3]", "onAdCountDown [2]", "onAdCountDown [1]",
                    "onAdCountDown [0]", "onAdFinished", "onPrepared", "onStarted"),
                    ad.recorder.only("onAdStarted", "onAdCountDown", "onAdFinished", "onPrepared", "onStarted"));
            // offMainThread holds callbacks that arrived on other threads; the message prints them
            // if any countdown event is among them.
            assertTrue(ad.recorder.offMainThread.toString(),
                    ad.recorder.offMainThread.stream().noneMatch(e -> e.startsWith("onAdCountDown")));
            assertEquals(View.GONE, ad.adImage.getVisibility());
        }
    }

    @Test
    public void skipEndsTheAdAtOnce() throws Exception {
        try (AdFixture ad = new AdFixture()) {
            ad.vast(AdFixture.VAST_PATH, AdFixture.IMAGE_AD);
            ad.server.answer("/creative/ad1.png", AdFixture.PNG);
            ad.play();
            // Waiting for count 7 makes the skip land in the middle of the countdown.
            ad.stepUntil("the countdown", () -> ad.recorder.events.contains("onAdCountDown [7]"));

            ad.player.clickToSkip();
            AdFixture.idle(200);
            // After the skip no further count appears: only 8 and 7 come before onAdFinished.
            assertEquals(Arrays.asList("onAdCountDown [8]", "onAdCountDown [7]", "onAdFinished", "onPrepared", "onStarted"),
                    ad.recorder.only("onAdCountDown", "onAdFinished", "onPrepared", "onStarted"));
            // Three more seconds would add counts if the countdown were still running, so the size
            // must stay 2.
            AdFixture.idle(3000);
            assertEquals(2, ad.recorder.only("onAdCountDown").size());
            assertEquals(View.GONE, ad.adImage.getVisibility());
        }
    }

    @Test
    public void anEmptyVastOrAFailedDownloadGoesStraightToTheMainVideo() throws Exception {
        // the image of the second is not served: its download fails
        for (String vast : new String[]{"<VAST version=\"3.0\"/>", AdFixture.IMAGE_AD}) {
            // A fresh fixture for each case keeps the recorder and server from carrying over
            // between the empty VAST and the failed download.
            try (AdFixture ad = new AdFixture()) {
                ad.vast(AdFixture.VAST_PATH, vast);
                ad.play();
                ad.playUntilTheMainVideoStarts();
                // An empty list prints as "[]", so this asserts that no countdown happened at all.
                assertEquals("[]", ad.recorder.only("onAdCountDown").toString());
                assertEquals(View.GONE, ad.adImage.getVisibility());
            }
        }
    }
}
