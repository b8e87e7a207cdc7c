/*
 * Tests the message screen against a local CMS server seeded with 22 news items and one system
 * notice. The items are dated today, yesterday and three days back. The push tab is checked for
 * day section rows, page 1 and page 2 requests, pull-to-refresh resetting to page 1, and a tap on
 * an item opening its detail. The system tab is checked for the notice HTML with its font URL
 * pointing at the app's assets. Each test gets a fresh server and activity from open() and stops
 * the server in stopCms().
 */
package com.drabetro.cloud.message;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webview.CmsWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private CmsServer server;
    private MessageActivity activity;

    @Before
    public void open() throws Exception {
        // Publication times are Unix seconds, hence the division of the millisecond clock by 1000.
        long now = System.currentTimeMillis() / 1000;
        JSONArray news = new JSONArray();
        news.add(new JSONObject().fluentPut("contentid", "t1").fluentPut("title", "今日要闻").fluentPut("published", now));
        // 86400 seconds is one day, so this item lands in the day before "今天".
        news.add(new JSONObject().fluentPut("contentid", "y1").fluentPut("title", "昨日要闻").fluentPut("published", now - 86400));
        // Twenty older items, three days back and each one second older than the last. Together
        // with the two above there are 22, which the item counts below depend on.
        for (int i = 1; i <= 20; i++) {
            news.add(new JSONObject().fluentPut("contentid", "p" + i).fluentPut("title", "往日" + i)
                    .fluentPut("published", now - 86400 * 3 - i));
        }
        JSONArray notices = new JSONArray();
        notices.add(new JSONObject().fluentPut("newest", true).fluentPut("content",
                "<style>@font-face{src: url('/fonts/FZBIAOYSK.TTF')}</style><p>系统维护通知</p>"));
        server = startServer(new JSONObject().fluentPut("important_news", news).fluentPut("system_notices", notices)
                .toJSONString(), 0);
        // setup() takes the activity through create, start and resume, so its first request is
        // already under way when the tests start waiting.
        activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    @After
    public void stopCms() {
        server.stop();
    }

    @Test
    public void pushTabListsTheNewsInDaySectionsPagedAndATapOpensTheItem() {
        PullToRefreshRecyclerView refresh = activity.findViewById(R.id.pull_to_recyclerview);
        RecyclerViewWithHeaderFooter list = refresh.getRefreshableView();
        // 23 is the first page of 20 items plus 3 section title rows: today, yesterday and the
        // older ones.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 23 && list.getChildCount() > 0);
        assertNotNull(findText(list, "今天"));
        assertNotNull(findText(list, "昨日要闻"));
        // The first load asks for page 1.
        assertEquals("1", server.requests("news/important").get(0).get("page"));
        assertEquals(3 + 20, list.getAdapter().getItemCount());

        // Scrolling far past the end triggers the next page. The 2 remaining older items join the
        // existing section, so the count becomes 25 with no new title row.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 3 + 22);
        assertEquals("2", server.requests("news/important").get(1).get("page"));

        refresh.doPullRefreshing(false, 0); // a pull-down asks again and shows the first page afresh
        // After the refresh the third request is page 1 again and the count drops back to 23, so a
        // refresh replaces the list rather than appending to it.
        await(() -> server.requests("news/important").size() == 3 && list.getAdapter().getItemCount() == 3 + 20);
        assertEquals("1", server.requests("news/important").get(2).get("page"));

        // After the scroll the first row may be off screen or recycled, so the list returns to the
        // top before looking for it.
        list.scrollToPosition(0);
        await(() -> findText(list, "今日要闻") != null);
        ((View) findText(list, "今日要闻")).performClick();
        // The item tap starts DetailNewsItemFiveActivity and carries the tapped NewItem under the
        // "newItem" extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsItemFiveActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t1", ((NewItem) detail.getSerializableExtra("newItem")).getContentid());
        findText(list, "今天").performClick();
        assertNull("a section title opens nothing", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void systemTabShowsTheNoticesHtmlWithTheBundledFont() {
        CmsWebView web = activity.findViewById(R.id.web_view);
        // The notice reaches the web view through loadDataWithBaseURL; its data field holds the
        // HTML.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("系统维护通知"));
        assertTrue(html.contains("url('file:///android_asset/fonts/FZBIAOYSK.TTF')"));
    }
}
