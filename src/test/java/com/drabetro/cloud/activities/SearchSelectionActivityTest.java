/*
 * Tests the search screen against a CmsServer holding three videos, one news item and one hot
 * word. The search() helper builds the screen, types a keyword and presses search; results arrive
 * asynchronously, so each test awaits the list before reading it. With a pptv channel in the
 * intent the screen queries media/search and a result opens PlayActivity. Without one it shows hot
 * words, queries news/search and a result opens the news detail screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static com.drabetro.cloud.CmsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSelectionActivityTest {
    private CmsServer server;

    @Before
    public void start() throws Exception {
        // Three titles contain 琅琊 but one is a movie; with channel tv only the two tv entries
        // should come back.
        JSONArray movies = new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("contentid", "2001").fluentPut("title", "琅琊榜").fluentPut("pptvtype", "tv"))
                .fluentAdd(new JSONObject().fluentPut("contentid", "2002").fluentPut("title", "琅琊榜之风起长林").fluentPut("pptvtype", "tv"))
                .fluentAdd(new JSONObject().fluentPut("contentid", "1001").fluentPut("title", "琅琊榜电影版").fluentPut("pptvtype", "movie"));
        JSONArray hotWords = new JSONArray().fluentAdd(new JSONObject().fluentPut("title", "赣江"));
        // One news item with appid 1, found by the keyword 江西 in its title.
        JSONArray news = new JSONArray().fluentAdd(new JSONObject().fluentPut("contentid", "3001").fluentPut("title", "江西新闻联播").fluentPut("appid", 1));
        server = startServer(new JSONObject().fluentPut("movies", movies).fluentPut("news", news)
                .fluentPut("hotwords", hotWords).toJSONString(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * setup() runs the screen to resumed first, then the keyword is typed before the click, so the
     * click reads it from the edit field.
     */
    private static SearchSelectionActivity search(Intent intent, String keyword) {
        SearchSelectionActivity screen = Robolectric.buildActivity(SearchSelectionActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText(keyword);
        screen.findViewById(R.id.search_button).performClick();
        return screen;
    }

    @Test
    public void aKeywordFindsTheVideosOfTheChannelMarkedAndOpensThePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSelectionActivity.class)
                .putExtra("pptv", "tv").putExtra("category", "电视剧").putExtra("menuid", 142);
        SearchSelectionActivity screen = search(intent, "琅琊");
        PullToRefreshRecyclerView results = screen.findViewById(R.id.pull_to_recyclerview);
        // Two rows: the movie entry is left out because the request names pptvtype tv.
        await(() -> results.getRefreshableView().getChildCount() == 2);
        TextView first = findText(results, "琅琊榜");
        Spanned title = (Spanned) first.getText();
        // The keyword 琅琊 is the first two characters of 琅琊榜, so the first colour span runs from 0
        // to 2.
        assertEquals(0, title.getSpanStart(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0]));
        assertEquals(2, title.getSpanEnd(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0]));
        // The intent's pptv extra is forwarded as the pptvtype request parameter.
        assertEquals("tv", server.requests("media/search").get(0).get("pptvtype"));

        tap(first);
        // The tapped result starts PlayActivity with contentid as an int (2001, from the string in
        // the data) and the search screen's category extra.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2001, play.getIntExtra("contentid", 0));
        assertEquals("电视剧", play.getStringExtra("category"));
    }

    @Test
    public void withoutAChannelTheKeywordFindsNewsAndAnEmptyKeywordSearchesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSelectionActivity.class);
        SearchSelectionActivity screen = Robolectric.buildActivity(SearchSelectionActivity.class, intent).setup().get();
        // With no channel, hot words load on start; 赣江 appearing means the hot list has arrived.
        await(() -> findText(screen.findViewById(R.id.search_hot), "赣江") != null);
        assertEquals("no wheel before a search", View.GONE, screen.findViewById(R.id.loading_view).getVisibility());
        // Search with an empty field; idling the main looper runs any posted work, after which no
        // news/search request may have been made.
        screen.findViewById(R.id.search_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, server.requests("news/search").size());
        ((EditText) screen.findViewById(R.id.search_edit)).setText("江西");
        screen.findViewById(R.id.search_button).performClick();
        PullToRefreshRecyclerView results = screen.findViewById(R.id.pull_to_recyclerview);
        // 江西 matches 江西新闻联播, the only news title.
        await(() -> findText(results, "江西新闻联播") != null);
        tap(findText(results, "江西新闻联播"));
        // A news result opens DetailNewsItemFiveActivity rather than the player.
        assertEquals(DetailNewsItemFiveActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
