package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Sohu Changyan comment SDK's entry point (not served by any registry; the comment service needs
 * Changyan's servers and an app key): its configuration, which the comment rows read (like/reply colours, whether
 * comments carry a score), and a comment service kept in this process: topics by source id, their comments
 * (newest first, no hot ones), posting once the app's user is set with {@link #setAccountInfo}. Answers are
 * given at once, on the caller's thread.
 */
public class CyanSdk {
    public static Config config = new Config();
    private static CyanSdk instance;
    private final Map<String, Long> topicIds = new HashMap<String, Long>();
    private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
    private AccountInfo account;
    private long nextId = 1;

    public static class Config {
        public UiConfig ui = new UiConfig();
        public CommentConfig comment = new CommentConfig();

        public static class UiConfig {
            /** Colour of the like icon and reply count before and after a like. */
            public int before_clk = 0xff999999;
            public int after_clk = 0xffe74c3c;
        }

        public static class CommentConfig {
            public boolean showScore = false;
        }
    }

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    public synchronized void setAccountInfo(AccountInfo info, CallBack callBack) {
        account = info;
        callBack.success();
    }

    public synchronized AccountInfo getAccountInfo() {
        return account;
    }

    public synchronized String getAccessToken() {
        return account == null ? null : "token_" + account.isv_refer_id;
    }

    public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String categoryId,
                                       int pageSize, int hotSize, String orderBy, String style, int depth, int subSize,
                                       CyanRequestListener<TopicLoadResp> listener) {
        Long topicId = topicIds.get(topicSourceId);
        if (topicId == null) {
            topicId = nextId++;
            topicIds.put(topicSourceId, topicId);
            topics.put(topicId, new ArrayList<Comment>());
        }
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topicId;
        resp.cmt_sum = topics.get(topicId).size();
        resp.comments = page(topics.get(topicId), 1, pageSize);
        resp.hots = new ArrayList<Comment>();
        listener.onRequestSucceeded(resp);
    }

    public synchronized void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, String style,
                                              int depth, int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        List<Comment> comments = topics.get(topicId);
        if (comments == null) {
            listener.onRequestFailed(new CyanException(404, "no such topic"));
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        resp.topic_id = topicId;
        resp.cmt_sum = comments.size();
        resp.comments = page(comments, pageNo, pageSize);
        listener.onRequestSucceeded(resp);
    }

    public synchronized void submitComment(long topicId, String content, long replyId, String attachUrl, int fromType,
                                           float score, String metadata, CyanRequestListener<SubmitResp> listener)
            throws CyanException {
        if (account == null) {
            throw new CyanException(401, "not logged in");
        }
        List<Comment> comments = topics.get(topicId);
        if (comments == null) {
            throw new CyanException(404, "no such topic");
        }
        Comment comment = new Comment();
        comment.comment_id = nextId++;
        comment.content = content;
        comment.passport = new Passport();
        comment.passport.nickname = account.nickname;
        comment.passport.user_id = Long.parseLong(account.isv_refer_id);
        comments.add(0, comment);
        SubmitResp resp = new SubmitResp();
        resp.id = comment.comment_id;
        listener.onRequestSucceeded(resp);
    }

    public synchronized void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
            throws CyanException {
        if (account == null) {
            throw new CyanException(401, "not logged in");
        }
        List<Comment> mine = new ArrayList<Comment>();
        for (List<Comment> comments : topics.values()) {
            for (Comment comment : comments) {
                if (String.valueOf(comment.passport.user_id).equals(account.isv_refer_id)) {
                    mine.add(comment);
                }
            }
        }
        UserCommentResp resp = new UserCommentResp();
        resp.comments = page(mine, pageNo, pageSize);
        listener.onRequestSucceeded(resp);
    }

    private static ArrayList<Comment> page(List<Comment> comments, int pageNo, int pageSize) {
        int from = Math.min(comments.size(), Math.max(0, (pageNo - 1) * pageSize));
        return new ArrayList<Comment>(comments.subList(from, Math.min(comments.size(), from + pageSize)));
    }
}
