/*
 * Tests CommentHelper's topic loading, sending, reporting and deleting against a local CMS server
 * that holds two comments on source c9 and one sensitive word, with member 42 in the account
 * preferences. topic and send turn the callback APIs into blocking calls through one-element
 * arrays that the listeners fill. The main test goes through a whole cycle: load, send, read the
 * option menus, report another user's comment and read the report cache, then delete the member's
 * own comment. The second test switches the comment type to 2 and posts through that path.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.ActivityUtils;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cmsserver.CmsServer;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentHelperTest {
    private CmsServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        JSONArray comments = new JSONArray();
        comments.add(comment(1, "我的评论", 42, 5));
        comments.add(comment(2, "别人的评论", 7, 0));
        JSONArray words = new JSONArray();
        words.add(new JSONObject().fluentPut("word", "坏话"));
        server = startServer(new JSONObject().fluentPut("comments", comments).fluentPut("sensitive_words", words)
                .toJSONString(), 0);
        activity = Robolectric.setupActivity(Activity.class);
        activity.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("memberid", "42").commit();
    }

    /**
     * The passport's user_id decides ownership: comment 1 belongs to member 42 and has 5 supports,
     * comment 2 belongs to user 7 and has none.
     */
    private static JSONObject comment(long id, String content, long userId, int supports) {
        return new JSONObject().fluentPut("comment_id", id).fluentPut("sourceid", "c9").fluentPut("content", content)
                .fluentPut("support_count", supports)
                .fluentPut("passport", new JSONObject().fluentPut("user_id", userId).fluentPut("nickname", "u" + userId));
    }

    @After
    public void stop() {
        server.stop();
    }

    private TopicLoadResp topic() {
        TopicLoadResp[] loaded = new TopicLoadResp[1];
        // Loads page 1 with 20 per page for site 10034; onTopicLoadFailed leaves the slot empty,
        // so a failed load keeps the wait going.
        CommentHelper.loadTopicComments(activity, 10034, false, 0, "c9", 1, 20, 1, new CommentHelper.TopicCommentsListener() {
            @Override
            public void onTopicLoaded(boolean isTopicJSON, TopicLoadResp resp) {
                loaded[0] = resp;
            }

            @Override
            public void onTopicLoadFailed(String msg) {
            }
        });
        await(() -> loaded[0] != null);
        return loaded[0];
    }

    private SubmitResp[] send(String content) {
        // The slot starts with a fresh SubmitResp and is overwritten with whatever the success
        // callback passes, null included; a failure never sets done.
        SubmitResp[] answer = {new SubmitResp()};
        boolean[] done = new boolean[1];
        CommentHelper.sendComment2(activity, "c9", 0, "c9", 0, content, 0, "", new CyanRequestListener<SubmitResp>() {
            @Override
            public void onRequestSucceeded(SubmitResp resp) {
                answer[0] = resp;
                done[0] = true;
            }

            @Override
            public void onRequestFailed(CyanException e) {
            }
        });
        await(() -> done[0]);
        return answer;
    }

    @Test
    public void loadsSendsReportsAndDeletesATopicsComments() {
        TopicLoadResp topic = topic();
        // The comment with 5 supports is expected among the hot comments and the one with none at
        // the head of the plain list, while cmt_sum counts both.
        assertEquals(2, topic.cmt_sum);
        assertEquals("我的评论", topic.hots.get(0).content);
        assertEquals("别人的评论", topic.comments.get(0).content);

        // A plain send is expected to succeed with a null response, while text holding the
        // sensitive word gets error code -1 and is not stored, so the count rises only to 3, with
        // the new text first.
        assertNull(send("新的评论")[0]);
        assertEquals(-1, send("说坏话")[0].error_code);
        topic = topic();
        assertEquals(3, topic.cmt_sum);
        assertEquals("新的评论", topic.comments.get(0).content);
        CommentHelper.showCommentOptions(activity, 0, "c9", 1, "10034", topic.comments.get(0), null, () -> { });
        assertEquals("举报", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());

        Comment others = topic.comments.get(1);
        boolean[] deleted = new boolean[1];
        CommentHelper.showCommentOptions(activity, 0, "c9", 1, "10034", others, null, () -> deleted[0] = true);
        // Clicking the first entry on user 7's comment reports it, which the toast and a
        // comment/report request for id 2 confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> "感谢您的举报".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.requests("comment/report").get(0).get("comment_id"));
        Map<Long, Boolean> reports = new HashMap<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reports.putAll((Map<Long, Boolean>) msg.obj);
            }
        };
        // The report is cached asynchronously, so the read is repeated inside the wait until the
        // handler receives a map marking comment 2 as reported.
        await(() -> {
            CommentHelper.readReportsCache(activity, 1, 0, "c9", handler);
            return Boolean.TRUE.equals(reports.get(2L));
        });

        // Index 2 is comment 1, posted by member 42, so its menu starts with delete; clicking it
        // runs the callback and brings the count back to 2.
        CommentHelper.showCommentOptions(activity, 0, "c9", 1, "10034", topic.comments.get(2), null, () -> deleted[0] = true);
        AlertDialog own = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除", own.getListView().getAdapter().getItem(0).toString());
        shadowOf(own).clickOnItem(0);
        await(() -> deleted[0]);
        assertEquals(2, topic().cmt_sum);
        assertEquals("1", server.requests("comment/delete").get(0).get("comment_id"));
    }

    @Test
    public void withChangyanTheCommentsTextIsPostedToTheTopic() {
        activity.getSharedPreferences(ActivityUtils.CONFIG, Context.MODE_PRIVATE).edit()
                .putInt(ActivityUtils.KEY_COMMENT_TYPE, 2).commit();
        // Type 2 is stored in the config preferences before the topic is loaded, so both the load
        // and the send use that setting.
        long topicId = topicOnChangyan().topic_id;
        CommentHelper.sendComment2(activity, "c9", topicId, "c9", 0, "畅言评论", 0, "", new CyanRequestListener<SubmitResp>() {
            @Override
            public void onRequestSucceeded(SubmitResp resp) {
            }

            @Override
            public void onRequestFailed(CyanException e) {
                // A failure fails the test at once; success needs no action because the comment is
                // read back from the topic.
                throw new AssertionError(e.error_msg);
            }
        });
        Comment posted = topicOnChangyan().comments.get(0);
        assertEquals("畅言评论", posted.content);
        assertEquals(42, posted.passport.user_id);
    }

    /**
     * Returns right after the call without waiting, so it relies on the listener having run before
     * loadTopicComments returns; otherwise it returns null.
     */
    private TopicLoadResp topicOnChangyan() {
        TopicLoadResp[] loaded = new TopicLoadResp[1];
        CommentHelper.loadTopicComments(activity, true, 0, "c9", 1, 20, 1, new CommentHelper.TopicCommentsListener() {
            @Override
            public void onTopicLoaded(boolean isTopicJSON, TopicLoadResp resp) {
                loaded[0] = resp;
            }

            @Override
            public void onTopicLoadFailed(String msg) {
            }
        });
        return loaded[0];
    }
}
