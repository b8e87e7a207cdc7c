/*
 * Drives the comment screens against a fresh CMS server for each test, which holds one sensitive
 * word. It checks that the reply screen rejects a comment containing that word. It also checks
 * that the comment floor shows its no-comments state and recovers from a failed load through its
 * retry text.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.findText;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {
    /**
     * Kept so that the second test can start an identical server again after stopping the first
     * one.
     */
    private String data;
    private CmsServer server;

    @Before
    public void start() throws Exception {
        data = new JSONObject().fluentPut("sensitive_words", new JSONArray().fluentAdd(new JSONObject().fluentPut("word", "坏话")))
                .toJSONString();
        // Port 0 lets the system pick a free port; stop() ends the server after each test.
        server = startServer(data, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aCommentWithASensitiveWordOrNoTextIsNotTaken() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyCommentActivity.class).putExtra("content_id", "77");
        ReplyCommentActivity screen = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
        View send = screen.findViewById(R.id.reply_comment_send);
        // The first click comes while the content field is still empty; the second comes once the
        // field holds the sensitive word.
        send.performClick();
        ((EditText) screen.findViewById(R.id.reply_comment_content)).setText("说坏话");
        send.performClick();
        await(() -> "评论含有敏感词，请修改".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Exactly one comment/send request is expected over both clicks, and the screen must still
        // be open, so the rejection shows as the toast and not as a finished screen.
        assertEquals(1, server.requests("comment/send").size());
    }

    @Test
    public void theFloorTellsItHasNoCommentsAndRetriesAFailedLoad() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentFloorListFiveActivity.class)
                .putExtra("topicSourceId", "77").putExtra("app_id", 4).putExtra("share_site_id", "10001");
        CommentFloorListFiveActivity screen = Robolectric.buildActivity(CommentFloorListFiveActivity.class, intent).setup().get();
        View state = screen.findViewById(R.id.loading_view);
        await(() -> findText(state, "暂无评论") != null);

        // The port is kept so that the server started again later listens where the content client
        // already points.
        int port = server.port();
        server.stop();
        screen = Robolectric.buildActivity(CommentFloorListFiveActivity.class, intent).setup().get();
        View failed = screen.findViewById(R.id.loading_view);
        await(() -> findText(failed, "加载失败，点击重试") != null);
        server = startServer(data, port);
        findText(failed, "加载失败，点击重试").performClick();
        await(() -> findText(failed, "暂无评论") != null);
        // The restarted server is a new instance, so its single comment/topic request is the one
        // made by the retry tap.
        assertEquals(1, server.requests("comment/topic").size());
    }
}
