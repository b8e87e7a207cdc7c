/*
 * Shows one item's comments as plain text rows. After the views are set up, loadComments reads the
 * item's ids from the intent and asks CommentHelper for them. On a result, the adapter is emptied
 * and filled with the hot comments and then the newest ones, and the loading view shows either the
 * empty message or the list. A failure shows the failed state, and tapping it runs the same
 * request again.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.helpers.CommentHelper;
import com.drabetro.cloud.views.LoadingView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * The comment floor of an item, in its plainest form: the item's hot and newest comments ("name: text"), loaded
 * through {@link CommentHelper#loadTopicComments}. Extras: {@code topicSourceId} (the item's content id),
 * {@code app_id} (its module), {@code share_site_id} (its site, a String), {@code draft} (a comment being written).
 */
public class CommentFloorListFiveActivity extends BaseActivity implements LoadingView.FailedClickListener {
    private LoadingView loadingView;
    /**
     * Holds one "nickname: text" string per comment, in the order added.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.comment_floor_list_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findView(R.id.comment_list)).setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadComments();
    }

    private void loadComments() {
        String siteId = getIntent().getStringExtra("share_site_id");
        // A missing or empty share_site_id is sent as 0; any other value must be a number, or
        // parseInt throws NumberFormatException.
        CommentHelper.loadTopicComments(this, TextUtils.isEmpty(siteId) ? 0 : Integer.parseInt(siteId), true, 0,
                getIntent().getStringExtra("topicSourceId"), 1, 20, getIntent().getIntExtra("app_id", 0),
                new CommentHelper.TopicCommentsListener() {
                    @Override
                    public void onTopicLoaded(boolean isTopicJSON, TopicLoadResp resp) {
                        // Cleared first, so a retry rebuilds the list instead of adding to it.
                        adapter.clear();
                        add(resp.hots);
                        add(resp.comments);
                        // Checked after both lists are added, so the empty message shows only when
                        // there are neither hot nor new comments.
                        if (adapter.isEmpty()) {
                            loadingView.showEmpty(R.string.no_comments);
                        } else {
                            loadingView.stopLoading();
                        }
                    }

                    @Override
                    public void onTopicLoadFailed(String msg) {
                        loadingView.showLoadFailed();
                    }
                });
    }

    private void add(List<Comment> comments) {
        if (comments != null) {
            for (Comment comment : comments) {
                // A comment with no passport shows only its text; one with a passport whose
                // nickname is "nick" shows "nick: text".
                adapter.add((comment.passport == null ? "" : comment.passport.nickname + ": ") + comment.content);
            }
        }
    }

    @Override
    public void onFailedClick() {
        // A tap on the failed state repeats the whole load.
        loadComments();
    }

    @Override
    public void onClick(View v) {
    }
}
