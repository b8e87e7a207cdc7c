/*
 * Robolectric tests of the play screen against a local CMS server and a local media server, with
 * the player's native engine replaced by the Engine shadow. startPlayer launches the activity for
 * a category and content id and records every URL the streaming SDK is asked to play. Tests drive
 * playback by sending engine events and then check which link was requested next. They cover
 * episode order and auto-advance, watch history, collecting, comments and replies, a film with a
 * single link, the adapter alone, sharing without details and full screen.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.slkmedia.mediaplayer.SLKMediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.adapters.PlayAdapter;
import com.drabetro.cloud.entities.HistoryEntity;
import com.drabetro.cloud.entities.PPTVDetailsEntity;
import com.drabetro.cloud.helpers.HistoryCache;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static com.drabetro.cloud.CmsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayActivityTest.Engine.class)
public class PlayActivityTest {
    /** The player's native engine (not on the JVM): prepares each video at once, plays 60 s, ends when told. */
    @Implements(SLKMediaPlayer.class)
    public static class Engine {
        /**
         * Holds the player from the latest native_setup. send posts events to it, so only the most
         * recently created player receives them.
         */
        private static Object current;

        @Implementation
        protected void native_setup(Object weakThis, int mediaPlayerID, int saveLocalVideoType, int dashLocalServerPort, String headers) {
            current = weakThis;
        }

        @Implementation
        protected void native_prepareAsync() {
            // Answers straight away with event 1 and does no real preparation.
            send(1);
        }

        @Implementation
        protected int native_getDuration() {
            // 60000 ms matches the dur of 60 in BOXPLAY.
            return 60000;
        }

        /** The engine's event (1 prepared, 5 playback complete) for the current video. */
        static void send(int what) {
            // Calls SLKMediaPlayer's static postEventFromNative by reflection, passing the current
            // player, the event code, zero for both extra ints and a null object.
            ReflectionHelpers.callStaticMethod(SLKMediaPlayer.class, "postEventFromNative", ClassParameter.from(Object.class, current),
                    ClassParameter.from(int.class, what), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(Object.class, null));
        }
    }

    /** The play server's answer for a paid VOD (no ad) of 60 s, as the streaming engine hands it over. */
    private static final String BOXPLAY = "<root><channel id=\"2001\" nm=\"ep\" vt=\"3\" dur=\"60\" pt=\"1\">"
            + "<file cur=\"0\"><item ft=\"0\" bitrate=\"400\"/></file></channel>"
            + "<dt ft=\"0\"><sh>127.0.0.1</sh><st>Mon Jan 01 00:00:00 UTC 2024</st></dt></root>";
    /**
     * Each of these system properties is set to the media server's base URL before a test and
     * cleared after it.
     */
    private static final String[] PPTV_HOSTS = {"pptv.ad.host", "pptv.bip.host", "pptv.dac.host"};
    private final LocalServer pptv = new LocalServer();
    private final List<String> episodes = new ArrayList<>();
    private final List<String> played = new ArrayList<>();
    private CmsServer server;

    public PlayActivityTest() throws Exception {
    }

    /**
     * Before each test, points the host properties at the media server, hands the streaming SDK
     * the fixed play answer, serves a three-episode series, a film and one comment, and clears the
     * history. stop undoes all of this.
     */
    @Before
    public void start() throws Exception {
        for (String host : PPTV_HOSTS) {
            System.setProperty(host, pptv.url(""));
        }
        System.setProperty("pptv.qos.host", pptv.url("").substring("http://".length()));
        PPStreamingSDK.setPlayInfo(BOXPLAY);
        JSONArray detail = new JSONArray();
        // Episode i (1 to 3) gets link /ep i .mp4 on the media server and seq "i" as a string.
        // episodes keeps the links in order, so index 0 is episode 1.
        for (int i = 1; i <= 3; i++) {
            episodes.add(pptv.url("/ep" + i + ".mp4"));
            detail.add(new JSONObject().fluentPut("SDKplayLink", episodes.get(i - 1)).fluentPut("seq", "" + i));
        }
        // A series whose thumb is a JSON array string of two URLs. The history is expected to keep
        // the first URL. Its detail lists the three episodes.
        JSONObject movie = new JSONObject().fluentPut("contentid", "2001").fluentPut("title", "琅琊榜").fluentPut("type", "电视剧")
                .fluentPut("thumb", "[\"http://127.0.0.1/p.jpg\",\"http://127.0.0.1/q.jpg\"]").fluentPut("pv", 12)
                .fluentPut("pptv", new JSONObject().fluentPut("type", "古装$$历史").fluentPut("score", "9.4")
                        .fluentPut("newUpdate", "3").fluentPut("totalnumber", "3").fluentPut("detail", detail));
        // A film with no detail list but its own sdkplaylink, which is the first episode's URL,
        // and a plain thumb string.
        JSONObject film = new JSONObject().fluentPut("contentid", "1001").fluentPut("title", "长津湖").fluentPut("type", "电影")
                .fluentPut("thumb", "http://127.0.0.1/one.jpg").fluentPut("sdkplaylink", episodes.get(0))
                .fluentPut("pptv", new JSONObject().fluentPut("type", "战争").fluentPut("score", "9.1"));
        JSONObject comment = new JSONObject().fluentPut("comment_id", 1).fluentPut("sourceid", "2001").fluentPut("content", "好看")
                .fluentPut("passport", new JSONObject().fluentPut("nickname", "观众"));
        server = startServer(new JSONObject().fluentPut("movies", new JSONArray().fluentAdd(movie).fluentAdd(film))
                .fluentPut("comments", new JSONArray().fluentAdd(comment)).toJSONString(), 0);
        // Clears history saved by an earlier test, so index 0 of the loaded history is this test's
        // video.
        HistoryCache.setHistoryList(null);
    }

    @After
    public void stop() {
        server.stop();
        pptv.close();
        for (String host : PPTV_HOSTS) {
            System.clearProperty(host);
        }
        System.clearProperty("pptv.qos.host");
        PPStreamingSDK.setPlayInfo(null);
        // Drops the listener so it stops appending to this test instance's played list.
        PPTVSdkMgr.getInstance().setOnStreamingListener(null);
    }

    private PlayActivity startPlayer() {
        return startPlayer("电视剧", 2001);
    }

    private PlayActivity startPlayer(String category, int contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("category", category)
                .putExtra("contentid", contentId).putExtra("menuid", 142).putExtra("share_menu_site_id", 10001);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).create();
        // Replaces any earlier listener and appends each requested play URL, so played.size()
        // counts play requests in call order.
        PPTVSdkMgr.getInstance().setOnStreamingListener((handle, playUrl, playInfo) -> played.add(playUrl));
        return controller.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void playsTheEpisodesInTurnKeepsTheWatchCollectsAndListsComments() {
        PlayActivity activity = startPlayer();
        // Opening the series requests episode 1 without any tap.
        await(() -> played.size() == 1);
        assertEquals(episodes.get(0), played.get(0));
        View videoTab = activity.findViewById(R.id.recyclerView);
        // Waits until the video tab shows the title and a text reading 3.
        await(() -> findText(videoTab, "琅琊榜") != null && findText(videoTab, "3") != null);

        tap(findText(videoTab, "2"));
        await(() -> played.size() == 2);
        assertEquals(episodes.get(1), played.get(1));
        await(() -> activity.findViewById(R.id.main_controller).getVisibility() == View.VISIBLE);
        // Ending episode 2 with event 5 makes the player request episode 3 by itself.
        Engine.send(5);
        await(() -> played.size() == 3);
        assertEquals(episodes.get(2), played.get(2));
        // Ending the last episode requests nothing more, and after a second of main-looper time
        // the count is still 3.
        Engine.send(5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, played.size());

        // The newest history entry is the series, stored with its category and with the first URL
        // of its thumb array.
        HistoryEntity watched = HistoryCache.loadHistory(activity).get(0);
        assertEquals(2001, watched.getContentid());
        assertEquals("电视剧", watched.getCategory());
        assertEquals("http://127.0.0.1/p.jpg", watched.getThumb());

        // Reads the icon colour before the tap so the test can check that the colour changed,
        // whatever the colours are.
        int uncollected = collectIconColor(activity);
        activity.findViewById(R.id.tvCollect1).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(uncollected, collectIconColor(activity));
        // The collect/add request carries a data parameter holding a JSON array whose first object
        // has the content id as a string.
        assertEquals("2001", JSONArray.parseArray(server.requests("collect/add").get(0).get("data")).getJSONObject(0).getString("contentid"));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager is the comment tab, and the comment text appears once the comment
        // list has loaded from the server.
        await(() -> findText(activity.findViewById(R.id.comment_floor_listview), "好看") != null);
        tap(findText(activity.findViewById(R.id.comment_floor_listview), "好看"));
        // Tapping a comment starts ReplyCommentActivity for a result. Building that activity from
        // the same intent shows the commenter's nickname prefixed with @.
        Intent reply = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(findText(Robolectric.buildActivity(ReplyCommentActivity.class, reply).setup().get()
                .findViewById(android.R.id.content), "@观众"));
    }

    @Test
    public void aFilmPlaysItsOwnLinkKeepsItsOnePosterAndStopsAtItsEnd() {
        // The film has no episode list, so its own link is played, which here is the same URL as
        // episode 1.
        PlayActivity activity = startPlayer("电影", 1001);
        await(() -> played.size() == 1 && activity.findViewById(R.id.main_controller).getVisibility() == View.VISIBLE);
        assertEquals(episodes.get(0), played.get(0));
        // Its plain thumb string is stored unchanged in the history.
        assertEquals("http://127.0.0.1/one.jpg", HistoryCache.loadHistory(activity).get(0).getThumb());
        ImageView screenButton = activity.findViewById(R.id.btnScreen);
        await(() -> screenButton.getDrawable() != null); // its image comes through Glide
        // Ending the only video requests no further play, so played stays at one entry.
        Engine.send(5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, played.size());
    }

    @Test
    public void aSummaryOfTheItemsWithoutSeriesShowsThem() {
        // Binds PlayAdapter directly, with false as its third argument, to one item whose details
        // have a type but no episodes, and checks that the title is drawn.
        Activity host = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        List<PPTVDetailsEntity> items = new ArrayList<>();
        items.add(JSONObject.parseObject("{\"title\":\"长津湖\",\"pptv\":{\"type\":\"战争\"}}", PPTVDetailsEntity.class));
        list.setAdapter(new PlayAdapter(host, items, false));
        host.setContentView(list);
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(list, "长津湖"));
    }

    @Test
    public void shareWithoutDetailsDoesNothing() {
        PlayActivity activity = startPlayer("电视剧", 9999); // the server has no such video
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Takes the latest popup before the tap. If sharing had opened a popup, the latest one
        // would differ afterwards.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(R.id.tvShare1).performClick();
        assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    private static int collectIconColor(PlayActivity activity) {
        // Index 1 of the compound drawables is the top drawable. The test expects it to be a
        // GradientDrawable and reads its default colour.
        Drawable icon = ((TextView) activity.findViewById(R.id.tvCollect1)).getCompoundDrawables()[1];
        return ((GradientDrawable) icon).getColor().getDefaultColor();
    }

    @Test
    public void fullScreenTurnsTheScreenAndOnlyTheBackKeyLeavesIt() {
        PlayActivity activity = startPlayer();
        // Full screen asks for sensor landscape and hides the scrollable layout below the player.
        activity.findViewById(R.id.btnScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollableLayout2).getVisibility());

        // A key other than back does not finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        // In full screen the back key is consumed and returns true. It restores portrait and keeps
        // the activity open, and only the back button view then finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
