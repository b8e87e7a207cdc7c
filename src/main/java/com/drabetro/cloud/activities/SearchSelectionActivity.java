/*
 * Runs a keyword search and shows paged results in a pull-to-refresh list, with a history and
 * hot-words panel whenever no results are on screen. SearchHistoryHotView reports a keyword
 * through onSearch, which calls loadData as a fresh search; pull-down, the failure retry and
 * scroll-to-load call loadData with different flags. When the "pptv" extra is non-empty, results
 * come from searchMediaListData and a tap opens PlayActivity; otherwise they come from
 * searchNewsListData and a tap opens news detail. The page field and the loadingView's loading
 * flag are shared by every request path.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.drabetro.cloud.adapters.FiveNewsItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.events.NewsReadedHelper;
import com.drabetro.cloud.gservice.utils.AnalyticsReporter;
import com.drabetro.cloud.helpers.StatusBarUtil;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SearchHistoryHotView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import yugan.jxtvcn.jxntv.R;

public class SearchSelectionActivity extends BaseActivity implements LoadingView.FailedClickListener,
        SearchHistoryHotView.SearchViewListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        BaseRecyclerViewAdapter.OnItemClickListener {
    /**
     * Last keyword passed to onSearch. It is sent with every request and reported on destroy, and
     * is null if no search ran.
     */
    private String keyword;
    private PullToRefreshRecyclerView refreshView;
    private View dividerView;
    private LoadingView loadingView;
    private SearchHistoryHotView searchHistoryView;
    private RecyclerViewWithHeaderFooter recyclerView;
    /**
     * Next page to request. A refresh resets it to 1, and updateLoadState advances it when a
     * response has a next page.
     */
    private int page = 1;
    private boolean isPptvSite = false;
    private String category;
    private int menuId;
    private FiveNewsItemAdapter adapter;
    /**
     * Set once any result is tapped; only the search report in onDestroy reads it.
     */
    private boolean clicked = false;
    /**
     * A non-empty value selects the media search and the PlayActivity path. Null becomes "", so
     * length() can always be called.
     */
    private String pptvSource;

    @Override
    protected int getLayoutId() {
        return R.layout.search_selection_aty;
    }

    @Override
    public void onClick(final View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isPptvSite = getIntent().getBooleanExtra("isPPTVSiteId", false);
        category = getIntent().getStringExtra("category");
        if (category == null) {
            category = "";
        }
        menuId = getIntent().getIntExtra("menuid", 0);
        pptvSource = getIntent().getStringExtra("pptv");
        if (pptvSource == null) {
            pptvSource = "";
        }
        StatusBarUtil.setStatusBarTint(this, Color.WHITE, true);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        refreshView.setOnRefreshListener(this);
        // More results load when the list is scrolled to its end rather than by a pull-up gesture;
        // pull-down refresh stays on.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setLastUpdatedLabel("");
        recyclerView = (RecyclerViewWithHeaderFooter) refreshView.getRefreshableView();
        searchHistoryView = (SearchHistoryHotView) findView(R.id.search_history_hot_view);
        searchHistoryView.setSearchViewListener(this);
        dividerView = findView(R.id.divider_line);
        adapter = new FiveNewsItemAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        RecyclerViewVideoOnScrollListener videoOnScrollListener = new RecyclerViewVideoOnScrollListener
                (recyclerView, imageLoader, true, true);
        refreshView.setOnScrollListener(videoOnScrollListener);
    }

    @Override
    protected void afterViewInit() {
        searchHistoryView.loadHistoryAndHot();
        // Asks for the soft keyboard to be shown on entry.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClearSearch() {

    }

    @Override
    public void onCancel(boolean isCancel) {
        // true closes the screen; false hides the results and loading views and returns to the
        // history panel.
        if (isCancel) {
            finishActi(this, 1);
        } else {
            refreshView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            searchHistoryView.showHistoryView();
        }
    }

    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        loadData(true, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> pullToRefreshBase) {
        loadData(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> pullToRefreshBase) {
        loadData(false, true);
    }

    private void loadData(final boolean refresh, boolean loadMore) {
        // Returns at once while the loading view reports a load in progress, so a new call is
        // dropped rather than queued.
        if (loadingView.isLoading()) {
            return;
        }
        // A refresh hides the list behind the full loading view. A load-more only raises the
        // loading flag and keeps the list visible.
        if (refresh) {
            loadingView.startLoading();
            refreshView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            loadingView.setIsLoading(true);
        }
        // Only a load-more keeps the page advanced by the last response. Example: after page 1
        // returned with a next page, page is 2; scroll-to-load then requests page 2, while a
        // pull-down resets to 1.
        if (!loadMore) {
            page = 1;
        }
        searchHistoryView.hideHistoryView();
        if (pptvSource.length() > 0) {
            // The media search passes the site flag, page, page size 15, keyword and source. Both
            // branches handle results the same way.
            CTMediaCloudRequest.getInstance().searchMediaListData(this.isPptvSite, this.page, 15, this.keyword, pptvSource, NewsItemEntity.class, new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object json) {
                    handleResult((NewsItemEntity) json);
                }

                public void handleResult(NewsItemEntity entity) {
                    // Completes the search view and both pull states first, on every outcome.
                    finishLoading();
                    if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
                        // An empty fresh search shows the history panel with an empty tip. An
                        // empty load-more only clears the loading state and keeps earlier results.
                        if (refresh) {
                            showEmpty();
                        } else {
                            loadingView.stopLoading();
                        }
                        return;
                    }
                    loadingView.stopLoading();
                    showResults(entity, refresh, loadMore);
                }

                @Override
                public void onFailure(String reason) {
                    finishLoading();
                    // Only a fresh search shows the failure view, whose retry runs a refresh. A
                    // failed load-more keeps the list.
                    if (refresh) {
                        loadingView.showLoadFailed();
                    } else {
                        loadingView.stopLoading();
                    }
                }
            });
        } else {
            CTMediaCloudRequest.getInstance().searchNewsListData(this.page, 15, this.keyword,
                    NewsItemEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object json) {
                            handleResult((NewsItemEntity) json);
                        }

                        public void handleResult(NewsItemEntity entity) {
                            finishLoading();
                            if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
                                if (refresh) {
                                    showEmpty();
                                } else {
                                    loadingView.stopLoading();
                                }
                                return;
                            }
                            loadingView.stopLoading();
                            showResults(entity, refresh, loadMore);
                        }

                        @Override
                        public void onFailure(String reason) {
                            finishLoading();
                            if (refresh) {
                                loadingView.showLoadFailed();
                            } else {
                                loadingView.stopLoading();
                            }
                        }
                    });
        }
    }

    /**
     * A refresh replaces the adapter's list and a load-more appends to it. Every call in this
     * class passes exactly one of the two flags as true.
     */
    private void showResults(NewsItemEntity entity, boolean canRefresh, boolean canLoadMore) {
        updateLoadState(entity);
        highlightKeyword(entity);
        if (canRefresh) {
            adapter.setList(entity.getLists());
        } else if (canLoadMore) {
            adapter.appendList(entity.getLists());
        }
    }

    /**
     * Sets every item's highlightWord from the search view's current keyword rather than from the
     * keyword field.
     */
    private void highlightKeyword(NewsItemEntity entity) {
        if (entity == null || entity.getLists() == null) {
            return;
        }
        for (NewItem item : entity.getLists()) {
            item.highlightWord = searchHistoryView.getSearchKeyWord();
        }
    }

    /**
     * Makes the list visible, advances page only when the response flags a next page, and tells
     * refreshView whether more data exists.
     */
    protected void updateLoadState(NewsItemEntity entity) {
        refreshView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        if (entity.isNextpage()) {
            page += 1;
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }

    /**
     * Ends both pull states, whichever one started the load, and tells the search view the search
     * has finished.
     */
    private void finishLoading() {
        searchHistoryView.onSearchComplete();
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onFailedClick() {
        loadData(true, false);
    }

    @Override
    public void onItemClick(int i, View view) {
        // Recorded for the search report sent in onDestroy.
        clicked = true;
        if (pptvSource.length() > 0) {
            NewItem newItem = (NewItem) adapter.getItem(i);
            Intent intent = new Intent(this, PlayActivity.class);
            intent.putExtra("category", category);
            // The isPPTVSiteId extra from the launching intent decides whether PlayActivity gets
            // the "isChaiSang" flag.
            if (isPptvSite) {
                intent.putExtra("isChaiSang", "isChaiSang");
            }
            // contentid must parse as a decimal int, or Integer.parseInt throws
            // NumberFormatException. category and menuId come from this screen's intent, while the
            // share site id comes from the item.
            intent.putExtra("contentid", Integer.parseInt(newItem.getContentid()));
            intent.putExtra("menuid", menuId);
            intent.putExtra("share_menu_site_id", newItem.getSharesiteid());
            startActivity(intent);
        } else {
            NewItem newItem = (NewItem) adapter.getItem(i);
            // Marks the item read and tags its page source with the search string, then opens
            // detail with the whole list and the tapped index.
            NewsReadedHelper.markItemReaded(this, view, newItem);
            newItem.setPageSource(getResources().getString(R.string.search));
            ActivityUtils.startNewsDetailActivity(this, i, adapter.getList());
        }
    }

    /**
     * Hides the results and returns to the history panel, adding the empty tip.
     */
    private void showEmpty() {
        refreshView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        loadingView.stopLoading();
        searchHistoryView.showHistoryView();
        searchHistoryView.showEmptyTip();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null){
            adapter.unregisterEventBus();
        }
        // Reports the last keyword, a fixed label and whether any result was tapped. keyword is
        // null if no search was made.
        AnalyticsReporter.getInstance().reportSearch(keyword, "热播搜一搜", clicked);
    }
}
