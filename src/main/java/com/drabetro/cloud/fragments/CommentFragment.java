/*
 * Shows a paged comment list split into hot and new sections, loaded through
 * CommentHelper.loadTopicComments. A sticky CommentListEntity delivered by EventBus to
 * getCommentList supplies contentId, appId and shareSiteId and rebuilds the adapter.
 * refreshComments then loads page 1, and handleLoadSuccess rebuilds the rows, records topicId and
 * derives totalPages, while loadNextPage appends later pages. The isLoading flag stops the
 * pull-down, pull-up and retry paths from starting a second request, and currentPage and lastPage
 * track the next page to ask for and the last one that succeeded. Cached like states come back
 * through messageHandler and are pushed into the adapter.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.CommentListEntity;
import com.drabetro.cloud.helpers.CommentHelper;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import m.framework.b.f;

import yugan.jxtvcn.jxntv.R;

/**
 * 评论主页面
 */
public class CommentFragment extends HeaderViewPagerFragment {
    private PullToRefreshListView commentListView;//评论列表listview
    private CommentAdapter commentAdapter;
    /**
     * Derived from the server's cmt_sum in handleLoadSuccess; it stays 0 until the first
     * successful refresh.
     */
    private int totalPages;
    /**
     * Next page to request: refreshComments sets it to 1, a successful refresh sets it to 2, and
     * each appended page adds one.
     */
    private int currentPage = 1;
    /**
     * Page counter as of the last success; handleLoadFailure restores currentPage from it after a
     * failed next-page load.
     */
    private int lastPage = 1;
    private int pageSize = 20;
    /**
     * Starts at 0 and is replaced by resp.topic_id after each successful refresh; it is passed to
     * every later load and to both cache readers.
     */
    private long topicId;
    private ArrayList<CommentEntity> commentEntities;
    private LoadingView loadingView;
    /**
     * Set before each request and cleared by finishRefresh; the refresh, load-more and retry paths
     * all skip their work while it is true.
     */
    private boolean isLoading = false;
    private String contentId;
    private String shareSiteId;
    private boolean canComment;
    private int appId;
    private HashMap<Long, Boolean> hotLikeStates;
    private HashMap<Long, Boolean> newLikeStates;
    /**
     * Static, so every instance shares it; getCommentList resets it to an empty string.
     */
    public static String commentTag;
    private View dividerLine;
    /**
     * Bound to the looper of the thread that constructs the fragment, and handed to
     * CommentHelper.readLikesCache and readReportsCache. Each recognised message carries a
     * Long-to-Boolean map that is stored and, once the adapter exists, forwarded to it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    hotLikeStates = (HashMap<Long, Boolean>) msg.obj;
                    // The adapter exists only after initAdapter has run, hence the null check.
                    if (commentAdapter != null) {
                        commentAdapter.setHotLikeStates(hotLikeStates);
                    }
                    break;
                case 102:
                    newLikeStates = (HashMap<Long, Boolean>) msg.obj;
                    if (commentAdapter != null) {
                        commentAdapter.setNewLikeStates(newLikeStates);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        dividerLine = view.findViewById(R.id.line);
        dividerLine.setVisibility(View.VISIBLE);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setProgressBarLayout(f.a(getActivity()) / 3);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry only when no request is in flight, so repeated taps on the failure view do
                // not start parallel refreshes.
                if (!isLoading) {
                    loadingView.startLoading();
                    refreshComments();
                }
            }
        });
        commentListView = (PullToRefreshListView) view.findViewById(R.id.comment_floor_listview);
        commentListView.setPullLoadEnabled(false);
        commentListView.setScrollLoadEnabled(true);
        commentListView.setOnRefreshListener(new PullToRefreshBases.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
                if (!isLoading)
                    refreshComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
                if (!isLoading) {
                    // currentPage - 1 is the number of pages already shown. Example: cmt_sum 45
                    // gives totalPages 3. After the refresh currentPage is 2, so 1 < 3 loads page
                    // 2. Once pages 2 and 3 have arrived currentPage is 4, 3 < 3 fails, and the
                    // no-more-data toast appears.
                    if (currentPage - 1 < totalPages) {
                        loadNextPage();
                    } else {
                        finishRefresh();
                        commentListView.setHasMoreData(false);
                        ToastUtils.show(getActivity(), getActivity().getString(R.string.dataisover));
                    }
                }
            }
        });
        initAdapter();
        // Registered after the views and adapter exist because an already posted sticky
        // CommentListEntity is delivered at once, and getCommentList calls initAdapter, which uses
        // commentListView and loadingView. EventBus finds the handler by the method name given
        // here.
        EventBus.getDefault().registerSticky(this, "getCommentList", CommentListEntity.class);
        return view;
    }

    /**
     * Builds a fresh adapter from the current contentId, appId and shareSiteId and seeds it with
     * placeholder hot and new headings. It then resets paging to page 1, hides the list behind the
     * loading view and starts a refresh. It runs on view creation and again each time
     * getCommentList gets a non-null entity, so each call drops the previous adapter and its rows.
     */
    private void initAdapter() {
        commentAdapter = new CommentAdapter(getActivity(), contentId, appId,shareSiteId, true);
        commentEntities = new ArrayList<>();
        commentEntities.add(buildTitleEntity(0, getResources().getString(R.string.hot_comments)));
        commentEntities.add(buildTitleEntity(0, getResources().getString(R.string.new_comments)));
        commentAdapter.setEntities(commentEntities);
        currentPage = 1;
        lastPage = 1;
        commentListView.setVisibility(View.INVISIBLE);
        loadingView.startLoading();
        ((ListView) commentListView.getRefreshableView()).setAdapter(commentAdapter);
        commentListView.startRefreshing(true, 50L);
        ((ListView) commentListView.getRefreshableView()).setSelector(new BitmapDrawable());
    }

    /**
     * Heading rows reuse CommentEntity, with the heading text in content; both callers pass 0 as
     * the id.
     */
    private CommentEntity buildTitleEntity(int contentId, String contentName) {
        CommentEntity titleEntity = new CommentEntity();
        titleEntity.content = contentName;
        titleEntity.comment_id = contentId;
        return titleEntity;
    }

    /**
     * Clears isLoading and ends both the pull-down and pull-up states; each completion path shown
     * here goes through this method, so the list stops spinning.
     */
    private void finishRefresh() {
        isLoading = false;
        commentListView.finishPullDownRefresh();
        commentListView.finishPullUpRefresh();
    }

    @Override
    public View getScrollableView() {
        return commentListView;
    }

    /**
     * EventBus calls this through the method name registered in onCreateView, hence the unused
     * suppression; renaming it stops delivery. A null entity only updates commentTag and
     * canComment, while a non-null one copies its three values and rebuilds the adapter.
     */
    @SuppressWarnings("unused")
    public void getCommentList(CommentListEntity entity) {
        Log.d("CommentFragment","getCommentListParameter: entity="+entity);
        commentTag = "";
        canComment = ActivityUtils.isCanComment(getActivity());
        if (entity != null) {
            contentId = entity.getContentId();
            appId = entity.getAppId();
            shareSiteId = entity.getShare_site_id();
            Log.d("CommentFragment","getCommentListParameter: contentid="+contentId+"appid="+appId+"shareid="+shareSiteId);
            initAdapter();
        }
    }

    /**
     * Loads page 1 for contentId. With a null or blank contentId it only ends the refresh state,
     * so nothing is requested before getCommentList has supplied an id.
     */
    public void refreshComments() {
        if (contentId == null || contentId.trim().equals("")) {
            finishRefresh();
            return;
        }
        isLoading = true;
        currentPage = 1;
        // shareSiteId is parsed as an int, with null mapped to 0; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException here.
        CommentHelper.loadTopicComments(getActivity(), shareSiteId == null ? 0 : Integer.parseInt(shareSiteId), true, topicId, contentId,
                currentPage, pageSize, appId, new CommentHelper.TopicCommentsListener() {
                    @Override
                    public void onTopicLoaded(boolean ok, TopicLoadResp resp) {
                        // Only a null resp decides between the failure and success paths; a null
                        // resp shows the no-comments view.
                        if (resp == null) {
                            handleLoadFailure(true);
                        } else {
                            handleLoadSuccess(true, resp);
                        }
                    }

                    @Override
                    public void onTopicLoadFailed(String errorInfo) {
                        // When the request itself fails, the retry view is shown, and its click
                        // handler calls refreshComments again.
                        finishRefresh();
                        loadingView.showLoadFailed();
                    }
                });
    }

    private void loadNextPage() {
        // Skips the request while the fragment is detached; isLoading stays false, so a later
        // scroll can try again.
        if (getActivity() == null) {
            return;
        }
        isLoading = true;
        CommentHelper.loadTopicComments(getActivity(), shareSiteId == null ? 0 : Integer.parseInt(shareSiteId), false, topicId, contentId,
                currentPage, pageSize, appId, new CommentHelper.TopicCommentsListener() {
                    @Override
                    public void onTopicLoaded(boolean ok, TopicLoadResp resp) {
                        if (resp == null) {
                            handleLoadFailure(false);
                        } else {
                            handleLoadSuccess(false, resp);
                        }
                    }

                    @Override
                    public void onTopicLoadFailed(String errorInfo) {
                        // The paging counters are left unchanged, so the next attempt asks for the
                        // same page.
                        finishRefresh();
                    }
                });
    }

    /**
     * After a failed refresh the empty view is shown; after a failed next page, currentPage is set
     * back to lastPage so the same page is asked for again.
     */
    private void handleLoadFailure(boolean isRefresh) {
        finishRefresh();
        if (isRefresh) {
            loadingView.showEmpty(R.string.no_comments);
        } else {
            currentPage = lastPage;
        }
    }

    /**
     * On refresh it rebuilds every row from resp and records topicId and the page counts; on a
     * next page it advances currentPage and appends the new comments to the adapter.
     */
    private void handleLoadSuccess(boolean isRefresh, TopicLoadResp resp) {
        if (isRefresh) {
            isLoading = false;
            finishRefresh();
            String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            commentListView.setLastUpdatedLabel(label);
            topicId = resp.topic_id;
            commentAdapter.setTopicId(topicId);
            // The rows are rebuilt from scratch, dropping the placeholder headings from
            // initAdapter; a heading is added only above a non-empty section.
            commentEntities.clear();

            if (resp.hots != null && !resp.hots.isEmpty() && resp.hots.size() != 0) {
                commentEntities.add(buildTitleEntity(0, getResources().getString(R.string.hot_comments)));
                commentEntities.addAll(convertComments(resp.hots));
            }
            if (resp.comments != null && !resp.comments.isEmpty() && resp.comments.size() != 0) {
                commentEntities.add(buildTitleEntity(0, getResources().getString(R.string.new_comments)));
                commentEntities.addAll(convertComments(resp.comments));
            }
            int total = resp.cmt_sum;
            // Ceiling division: cmt_sum 40 with pageSize 20 gives 2 pages, 41 gives 3, and 0 gives
            // 0, in which case updateLoadMoreState reports no more data.
            totalPages = total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
            // Page 1 has just been shown, so the next page to ask for is 2.
            currentPage = 2;
            lastPage = 2;
            commentAdapter.setEntities(commentEntities);
            //点赞是否要读取缓存？
            CommentHelper.readLikesCache(getActivity(), appId, topicId, contentId, this.messageHandler);
            CommentHelper.readReportsCache(getActivity(), appId, topicId, contentId, this.messageHandler);
            // The row list ends up empty only when hots and comments were both missing or empty.
            if (commentEntities.isEmpty() || commentEntities.size() == 0) {
                commentListView.setVisibility(View.INVISIBLE);
                loadingView.showEmpty(R.string.no_comments);
            } else {
                loadingView.stopLoading();
                commentListView.setVisibility(View.VISIBLE);
            }
            updateLoadMoreState();
        } else {
            // currentPage advances only after a success, and lastPage follows it so that a later
            // failure can restore it.
            currentPage++;
            lastPage = currentPage;
            commentAdapter.appendEntities(convertComments(resp.comments));
            finishRefresh();
            updateLoadMoreState();
        }
    }

    /**
     * More data is reported while currentPage has not passed totalPages; with totalPages 3,
     * currentPage 3 still allows one more load and 4 stops it.
     */
    private void updateLoadMoreState() {
        if (currentPage > totalPages) {
            commentListView.setHasMoreData(false);
        } else {
            commentListView.setHasMoreData(true);
        }
    }

    /**
     * Copies each Comment into a new CommentEntity field by field, keeping the order. A null input
     * returns null and an empty list returns an empty list.
     */
    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> comments) {
        if (comments == null) {
            return null;
        }
        ArrayList<CommentEntity> commentEntityArrayList = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            CommentEntity entity = new CommentEntity();
            entity.setCreate_time(comments.get(i).create_time);
            entity.comment_id = comments.get(i).comment_id;
            entity.content = comments.get(i).content;
            entity.support_count = comments.get(i).support_count;
            entity.oppose_count = comments.get(i).oppose_count;
            entity.reply_count = comments.get(i).reply_count;
            entity.top = comments.get(i).top;
            entity.ip = comments.get(i).ip;
            entity.ip_location = comments.get(i).ip_location;
            entity.from = comments.get(i).from;
            entity.passport = comments.get(i).passport;
            entity.score = comments.get(i).score;
            entity.metadata = comments.get(i).metadata;
            entity.childComment = comments.get(i).childComment;
            entity.comments = comments.get(i).comments;
            entity.attachments = comments.get(i).attachments;
            entity.reply_id = comments.get(i).reply_id;
            commentEntityArrayList.add(entity);
        }
        return commentEntityArrayList;
    }

    @Override
    public void onDestroy() {
        // Balances the sticky registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected int getLoadingImageRes() {
        return R.drawable.loading_sofa;
    }
}
