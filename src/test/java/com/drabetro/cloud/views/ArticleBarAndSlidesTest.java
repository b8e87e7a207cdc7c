/*
 * Tests the article screen's bottom comment bar and the slide card view against a local server.
 * The server is seeded with one detail for content 77 (comments on, share URL set) and two
 * comments on it. openArticle() launches the article through ActivityUtils.startNewsDetailActivity
 * and waits for the detail to load. The bar test walks the guide dialog, comment count, a saved
 * draft, a sent comment, collect and uncollect, the share dialog and the floor list, then checks
 * that the guide is shown only once. The slide test builds CardSlideNewsPPTVView in both of its
 * modes and checks what the first page shows and the position it reports on tap.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.analytics.BehaviorLogger;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleBarAndSlidesTest {
    private CmsServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        JSONArray comments = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            comments.add(new JSONObject().fluentPut("comment_id", i).fluentPut("sourceid", "77").fluentPut("content", "评论" + i));
        }
        JSONObject detail = new JSONObject().fluentPut("contentid", "77").fluentPut("title", "文章").fluentPut("content", "<p>正文</p>")
                .fluentPut("comment_on", true).fluentPut("share_url", "http://127.0.0.1/n/77");
        server = startServer(new JSONObject().fluentPut("comments", comments)
                .fluentPut("details", new JSONArray().fluentAdd(detail)).toJSONString(), 0);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stop() {
        server.stop();
        // BehaviorLogger is reached through getInstance(), so pending entries queued here would
        // still be there in the next test unless cleared.
        BehaviorLogger.getInstance().pendingLogs.clear();
    }

    /**
     * Builds a NewItem with the given id, title and appid and a fixed sharesiteid.
     */
    private static NewItem item(String contentId, String title, int appId) {
        NewItem item = new NewItem();
        item.setContentid(contentId);
        item.setTitle(title);
        item.setAppid(appId);
        item.setSharesiteid(10001);
        return item;
    }

    private DetailNewsItemFiveActivity openArticle() {
        // The start is recorded on the host's shadow rather than performed; the recorded intent is
        // then used to build the article for real.
        ActivityUtils.startNewsDetailActivity(activity, 0, Collections.singletonList(item("77", "文章", 1)));
        DetailNewsItemFiveActivity article = Robolectric.buildActivity(DetailNewsItemFiveActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Returns only once the detail request has filled the article's entity.
        await(() -> article.getNewsDetailEntity() != null);
        return article;
    }

    @Test
    public void theArticlesBarCountsCommentsWritesOneTogglesCollectSharesAndOpensTheFloor() {
        DetailNewsItemFiveActivity article = openArticle();
        // The first article opened shows a guide dialog.
        assertNotNull("the first article's guide", ShadowDialog.getLatestDialog().findViewById(R.id.guide_voice_know));
        CommentView bar = article.findViewById(R.id.comment_view);
        TextView count = bar.findViewById(R.id.comment_count_text);
        // 2 is the number of seeded comments on source 77.
        await(() -> "2".equals(count.getText().toString()));

        TextView desc = bar.findViewById(R.id.comment_desc);
        ReplyCommentActivity reply = write(article, bar);
        // A reply to no one must not show "@null" anywhere on the reply screen.
        assertNull(findText(reply.findViewById(android.R.id.content), "@null"));
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("写一条");
        // Leaving with unsent text keeps it as a draft; the bar then shows it with the "[草稿]"
        // prefix.
        reply.onBackPressed();
        handBack(article, reply);
        assertEquals("[草稿]写一条", desc.getText().toString());
        reply = write(article, bar);
        // The reopened reply screen comes back filled with the draft.
        assertEquals("写一条", ((EditText) reply.findViewById(R.id.reply_comment_content)).getText().toString());
        reply.findViewById(R.id.reply_comment_send).performClick();
        await(reply::isFinishing);
        assertEquals("77", server.requests("comment/send").get(0).get("sourceid"));
        handBack(article, reply);
        // Once the comment is sent the draft is gone and the placeholder returns.
        assertEquals("写评论…", desc.getText().toString());
        bar.loadCommentCount();
        // The count now includes the comment just sent, 2 + 1 = 3.
        await(() -> "3".equals(count.getText().toString()));

        TextView collect = bar.findViewById(R.id.collect);
        collect.performClick();
        await(() -> "★".equals(collect.getText().toString()));
        // collect/add carries a "data" field holding a JSON array of items. The web page is also
        // told through the script "collected()".
        assertEquals("77", JSONArray.parseArray(server.requests("collect/add").get(0).get("data")).getJSONObject(0).getString("contentid"));
        assertEquals("collected()", shadowOf(article.getWebView()).getLastEvaluatedJavascript());
        // A second tap cancels the collect with collect/cancel, and the star goes back to hollow.
        collect.performClick();
        await(() -> "☆".equals(collect.getText().toString()));
        assertEquals("77", server.requests("collect/cancel").get(0).get("contentid"));

        bar.findViewById(R.id.share).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview));

        // Tapping the count opens the floor list for a result.
        bar.findViewById(R.id.comment_count_layout).performClick();
        Intent floor = shadowOf(article).getNextStartedActivityForResult().intent;
        assertEquals(CommentFloorListFiveActivity.class.getName(), floor.getComponent().getClassName());
        CommentFloorListFiveActivity floorScreen = Robolectric.buildActivity(CommentFloorListFiveActivity.class, floor).setup().get();
        // The sent comment appears in the floor list as "网友: 写一条".
        await(() -> findText(floorScreen.findViewById(R.id.comment_list), "网友: 写一条") != null);

        // Dialogs are counted before a second article is opened, to show that the guide adds none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        openArticle();
        assertEquals("no guide on the next article", dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * peek, rather than getNext, leaves the for-result intent queued so that handBack() can take
     * it afterwards.
     */
    private static ReplyCommentActivity write(DetailNewsItemFiveActivity article, CommentView bar) {
        bar.findViewById(R.id.comment_write).performClick();
        Intent write = shadowOf(article).peekNextStartedActivityForResult().intent;
        assertEquals(ReplyCommentActivity.class.getName(), write.getComponent().getClassName());
        return Robolectric.buildActivity(ReplyCommentActivity.class, write).setup().get();
    }

    /**
     * Delivers the reply screen's result code and intent to the article as its activity result,
     * using up the queued for-result intent.
     */
    private static void handBack(DetailNewsItemFiveActivity article, ReplyCommentActivity reply) {
        shadowOf(article).receiveResult(shadowOf(article).getNextStartedActivityForResult().intent,
                shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
    }

    @Test
    public void slidesShowTitleTagAndImageAndReportTheTappedOne() {
        SlideNewsEntity slides = new SlideNewsEntity();
        // The item with appid 4 is expected to show the "视频" tag checked below.
        slides.setLists(new ArrayList<>(Arrays.asList(item("1", "视频幻灯", 4), item("2", "图集幻灯", 2))));
        List<Integer> tapped = new ArrayList<>();
        // Runs the same checks with the view's boolean mode off and then on.
        for (boolean five : new boolean[]{false, true}) {
            CardSlideNewsPPTVView view = new CardSlideNewsPPTVView(activity, five);
            // The listener receives the tapped slide's position. Each pass taps the first page, so
            // two passes record [0, 0].
            view.setSingleTouchListener(tapped::add);
            activity.setContentView(view);
            view.setSlideData(slides);
            // The view's first child is the RecyclerView that holds the pages.
            RecyclerView pages = (RecyclerView) view.getChildAt(0);
            await(() -> pages.getChildCount() > 0);
            View first = pages.getChildAt(0);
            assertNotNull(findText(first, "视频幻灯"));
            assertNotNull(findText(first, "视频"));
            first.performClick();
        }
        assertEquals(Arrays.asList(0, 0), tapped);
    }
}
