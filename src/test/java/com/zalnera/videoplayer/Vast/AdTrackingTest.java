/*
 * Exercises VAST tracking against AdFixture's local server. A wrapper leading to a video ad must
 * fire its impression, start, quartile and complete URLs at the right points, with the vv macro
 * filled in. Third-party and notice requests that get 404 must each be reported to /aderror. A
 * click must open the landing page over the content and fire the click tracker, keeping the player
 * paused until the page is closed.
 */
package com.zalnera.videoplayer.Vast;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalnera.videoplayer.AdFixture;
import com.zalnera.videoplayer.BasePlayerStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingTest {

    /**
     * Registers an empty 200 answer for each path, so these trackers succeed instead of getting
     * 404.
     */
    private static void answer(AdFixture ad, String... paths) {
        for (String path : paths) {
            ad.server.answer(path, "");
        }
    }

    @Test
    public void impressionsAndQuartileTrackersAreRequestedAtTheirTimesWithMacrosReplaced() throws Exception {
        try (AdFixture ad = new AdFixture()) {
            ad.serveWrapperWithVideoAd();
            answer(ad, "/imp", "/third/imp", "/third/start", "/third/firstQuartile", "/third/midpoint",
                    "/third/thirdQuartile", "/third/complete", "/notice/fill");

            ad.play();
            // Count 8 is the first countdown event, so by then the impression, start and fill
            // requests must be out, while firstQuartile must not be yet.
            ad.stepUntil("the video ad", () -> ad.recorder.events.contains("onAdCountDown [8]"));
            ad.server.await("/imp");
            // The prefix includes the query, so this also checks that the vv macro became vv-1.
            ad.server.await("/third/imp?vv=vv-1");
            ad.server.await("/third/start?vv=vv-1");
            ad.server.await("/notice/fill");
            assertEquals("[]", ad.server.uris("/third/firstQuartile").toString());

            // Two counts later, from 8 to 6, firstQuartile must have fired while midpoint still
            // must not.
            ad.stepUntil("2 s of the ad", () -> ad.recorder.events.contains("onAdCountDown [6]"));
            ad.server.await("/third/firstQuartile");
            assertEquals("[]", ad.server.uris("/third/midpoint").toString());

            ad.playUntilTheMainVideoStarts();
            ad.server.await("/third/midpoint");
            ad.server.await("/third/thirdQuartile");
            ad.server.await("/third/complete");
            // The video creative is fetched exactly once over the whole ad.
            assertEquals(1, ad.server.uris("/creative/ad2.mp4").size());
            // With every tracker answered, no failure report is sent.
            assertEquals("[]", ad.server.uris("/aderror").toString());
        }
    }

    @Test
    public void aFailingThirdPartyAndAFailingNoticeAreLoggedToTheBipServer() throws Exception {
        try (AdFixture ad = new AdFixture()) {
            ad.vast(AdFixture.VAST_PATH, AdFixture.WRAPPER_AD); // neither /third/vast nor /notice/noad is served

            ad.play();
            ad.playUntilTheMainVideoStarts();
            ad.server.await("/notice/noad");
            List<String> logs = new ArrayList<>();
            // Polls up to 500 times at 10 ms until two reports are in, decoding them afresh each
            // round since more may have arrived.
            for (int i = 0; i < 500 && logs.size() < 2; i++) {
                Thread.sleep(10);
                logs.clear();
                for (String uri : ad.server.uris("/aderror?")) {
                    logs.add(AdFixture.decodeBip(uri));
                }
            }
            // Expected prefixes: the third-party VAST failure carries et=2 with its URL-encoded
            // address and rc=404, and the notice carries et=4 and must also include posId=300001.
            String third = "et=2&url=" + java.net.URLEncoder.encode(ad.server.url("/third/vast"), "UTF-8") + "&rc=404&";
            String notice = "et=4&url=" + java.net.URLEncoder.encode(ad.server.url("/notice/noad"), "UTF-8") + "&rc=404&";
            assertTrue(logs.toString(), logs.stream().anyMatch(l -> l.startsWith(third)));
            assertTrue(logs.toString(), logs.stream().anyMatch(l -> l.startsWith(notice) && l.contains("&posId=300001")));
        }
    }

    @Test
    public void aClickOpensTheLandingPageOverTheAdAndFiresTheClickTrackers() throws Exception {
        try (AdFixture ad = new AdFixture()) {
            ad.serveWrapperWithVideoAd();
            answer(ad, "/third/click", "/landing");
            ad.play();
            // Clicking at count 7 places the click while the video ad is playing.
            ad.stepUntil("the video ad", () -> ad.recorder.events.contains("onAdCountDown [7]"));

            ad.player.clickToDetail();
            ViewGroup content = ad.activity.findViewById(android.R.id.content);
            // The landing view is the content's second child, added over the activity's layout;
            // its child 0 is the WebView and child 1 the close control.
            AdWebView landing = (AdWebView) content.getChildAt(1);
            assertEquals(ad.server.url("/landing"), shadowOf((WebView) landing.getChildAt(0)).getLastLoadedUrl());
            ad.server.await("/third/click?vv=vv-1");
            // 0 is View.VISIBLE and 8 is View.GONE, as passed to onAdWebViewVisibleChanged.
            assertTrue(ad.recorder.events.contains("onAdWebViewVisibleChanged [0]"));
            // While the landing page is open the player stays paused.
            assertEquals(BasePlayerStatusListener.STATUS_PLAY_PAUSE, ad.player.getPlayState());

            landing.getChildAt(1).performClick(); // close: the ad goes on
            // Closing removes the landing view from the content, and the player returns to
            // STATUS_PLAY_START.
            assertNull(content.getChildAt(1));
            assertTrue(ad.recorder.events.contains("onAdWebViewVisibleChanged [8]"));
            assertEquals(BasePlayerStatusListener.STATUS_PLAY_START, ad.player.getPlayState());
            ad.playUntilTheMainVideoStarts();
        }
    }
}
