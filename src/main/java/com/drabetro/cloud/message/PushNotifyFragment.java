/*
 * Shows the push-message list: pages of important news fetched through CTMediaCloudRequest and
 * grouped under today, yesterday and past headers in a pull-to-refresh RecyclerView. afterViewInit
 * shows the saved refresh time and starts the first load. Pulling down reloads page 1, scrolling
 * to the end loads more, and a failed first load can be retried from LoadingView. Each successful
 * response replaces or is merged into newsEntity, which is then flattened into header and item
 * rows for ImportantNewsAdapter. A floating category title follows scrolling, and a bar asks the
 * user to turn notifications on when they are off.
 */
package com.drabetro.cloud.message;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ImportantNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.events.NewsReadedHelper;
import com.drabetro.cloud.helpers.NewsItemHolder;
import com.drabetro.cloud.utils.NotificationUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class PushNotifyFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        BaseRecyclerViewAdapter.OnItemClickListener {

    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerViewWithHeaderFooter recyclerView;
    private ImportantNewsAdapter adapter;
    private TextView categoryTitle;
    /**
     * Page sent with the next request. It is reset to 1 for a fresh load and is later taken from
     * the server's page field whenever more data exists.
     */
    private int pageNumber = 1;
    /**
     * Time of the last successful refresh in epoch seconds; 0 means it has not been read from
     * storage yet.
     */
    private long lastRefreshTime;
    /**
     * Handle of the most recent request, cancelled in onDestroyView.
     */
    private OpenCmsClient cmsClient;
    /**
     * Responses accumulated across pages; the list on screen is rebuilt from this object after
     * every success.
     */
    private ImportantNewsEntity newsEntity;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Opening the list marks push messages as read and stores the current time, in seconds, as
        // the list's start date.
        SharePreferenceHelper.setPushListReaded(currentActivity, true);
        SharePreferenceHelper.setPushListStartDate(currentActivity,
                System.currentTimeMillis() / 1000);
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry shows the full loading view and restarts from page 1.
                loadNews(true, false);
            }
        });
        categoryTitle = (TextView) findView(R.id.category_title);

        refreshLayout = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        // More pages load when the list is scrolled to its end, not by a pull-up gesture.
        refreshLayout.setScrollLoadEnabled(true);
        refreshLayout.setPullLoadEnabled(false);
        recyclerView = refreshLayout.getRefreshableView();
        // The floating title is hidden while a pull-down is in progress and shown again when it
        // ends.
        refreshLayout.setOnViewPullDownListener(new PullToRefreshBases.OnViewPullDownListener() {
            @Override
            public void onPullDownStart() {
                categoryTitle.setVisibility(View.GONE);
            }

            @Override
            public void onPullDownEnd() {
                categoryTitle.setVisibility(View.VISIBLE);
            }
        });
        refreshLayout.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView,
                ImageLoader.getInstance(), true, true) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The floating title is recomputed on every scroll step.
                updateStickyHeader(PushNotifyFragment.this.recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        adapter = new ImportantNewsAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    // Keeps the floating category title in line with the section at the top of the list.
    private void updateStickyHeader(RecyclerView recyclerView) {
        // Nothing to do before any data has arrived or while the list is empty.
        if (recyclerView == null || adapter==null || adapter.getItemCount() == 0) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        // A negative value (NO_POSITION) means no row is laid out yet.
        if (firstVisibleItemPosition < 0) {
            return;
        }
        categoryTitle.setVisibility(View.VISIBLE);
        // The row after the first visible one sets the title when it is a header. A yesterday
        // header below means the top section is still today, and a past header means yesterday.
        // For example, if the first visible row is 3 and row 4 is the yesterday header, the title
        // reads today.
        ImportantNews nextItem = (ImportantNews) adapter.getItem(firstVisibleItemPosition+1);

        String today = getString(R.string.today);
        String yesterday = getString(R.string.yesterday);
        String past =  getString(R.string.past);

        if(yesterday.equals(nextItem.getCategoryName())){
            categoryTitle.setText(today);;
        }
        if(past.equals(nextItem.getCategoryName())){
            categoryTitle.setText(yesterday);
        }
        // When a row exists above the first visible one, its category overrides the look-ahead:
        // today or yesterday keeps that name and anything else shows past. At position 0 only the
        // look-ahead applies.
        if(firstVisibleItemPosition > 0) {
            ImportantNews item = (ImportantNews) adapter.getItem(firstVisibleItemPosition - 1);
            TextView textView = categoryTitle;
            if (today.equals(item.getCategoryName())) {
                textView.setText(today);
            } else if (yesterday.equals(item.getCategoryName())) {
                textView.setText(yesterday);
            } else {
                textView.setText(past);
            }
        }

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Both resume hooks refresh the bar, so it reflects notification permission changes made
        // in system settings while the user was away.
        refreshNotificationBar();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        refreshNotificationBar();
    }

    /**
     * Hides the bar when notifications are enabled. Otherwise it shows the bar with themed text,
     * an underlined link that opens notification settings, and a close icon that hides the bar
     * only until the next refresh.
     */
    private void refreshNotificationBar() {
        final View notificationCloseLayout = findView(R.id.notification_close_layout);
        if (NotificationUtils.isNotificationEnabled(currentActivity)) {
            notificationCloseLayout.setVisibility(View.GONE);
            return;
        }
        notificationCloseLayout.setVisibility(View.VISIBLE);

        // Index 1 selects the second colour of the gradient array returned by TemplateManager.
        int themeColor = TemplateManager.getGradientThemeColor(currentActivity)[1];
        TextView label = (TextView) findView(R.id.notification_desc);
        label.setTextColor(themeColor);

        TextView turnOnTextView = (TextView) findView(R.id.notification_turn_on);
        turnOnTextView.setTextColor(themeColor);
        turnOnTextView.setText(getString(R.string.turn_on_immediately));
        turnOnTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        turnOnTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtils.openNotificationSettings(currentActivity);
            }
        });

        final TextView clearIconView = (TextView) findView(R.id.notification_clear);
        BgTool.setTextColorAndIcon(currentActivity, clearIconView,R.string.text_icon_clear);
        clearIconView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationCloseLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        showRefreshTime();
        loadNews(true, false);
    }

    /**
     * showLoading chooses the full loading view (first load or retry) over the silent busy flag
     * used by the pull gestures. isLoadingMore keeps pageNumber instead of resetting it.
     */
    private void loadNews(final boolean showLoading, final boolean isLoadingMore) {
        // LoadingView's busy flag works as the request lock: a refresh or load-more started while
        // a request is running is dropped.
        if (loadingView.isLoading()) {
            return;
        }
        if (showLoading) {
            loadingView.startLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        if (!isLoadingMore) {
            pageNumber = 1;
        }
        // The request uses pageNumber as it stands at this moment. The returned client is kept so
        // onDestroyView can cancel it.
        cmsClient=CTMediaCloudRequest.getInstance().requestImportantNews(pageNumber, ImportantNewsEntity.class, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ImportantNewsEntity) o);
            }

            public void handleResponse(ImportantNewsEntity entity) {
                // The pull indicators are closed and the refresh time is saved even when the
                // response turns out to be empty.
                finishRefresh(true);
                if (isEmptyEntity(entity)) {
                    // An empty first load or retry shows the empty state; an empty pull result
                    // only clears the busy flag and keeps the current rows.
                    if (showLoading) {
                        loadingView.showEmpty();
                    } else {
                        loadingView.stopLoading();
                    }
                    return;
                }
                loadingView.stopLoading();

                applyNews(entity, showLoading, isLoadingMore);
            }

            @Override
            public void onFailure(String msg) {
                // Failures close the indicators without saving a refresh time. Only a load that
                // showed the full loading view switches to the failed state, which offers a retry.
                finishRefresh(false);
                if (showLoading) loadingView.showLoadFailed();
                else loadingView.stopLoading();

            }
        });
    }

    /**
     * Paging is updated first. The response then replaces newsEntity on a fresh load or is
     * appended to it on load-more, and the whole list is rebuilt and handed to the adapter.
     */
    private void applyNews(ImportantNewsEntity entity, boolean showLoading, boolean isLoadingMore) {
        updatePaging(entity);
        if (!isLoadingMore) {
            newsEntity = entity;
        } else {
            mergeEntity(entity);
        }

        List<ImportantNews> dataList = buildNewsList(newsEntity);
        if (showLoading) {
            // The first row built by buildNewsList is a section header, so the floating title
            // starts with the top section's name.
            categoryTitle.setText(dataList.get(0).getCategoryName());
        }
        adapter.setData(dataList);
    }


    /**
     * Each non-empty category of a later page is appended to the matching list returned by
     * newsEntity's getters, so new rows join their own section rather than the end of the list. If
     * there is no earlier data, the page simply becomes newsEntity.
     */
    private void mergeEntity(ImportantNewsEntity entity) {
        if (newsEntity == null) {
            newsEntity = entity;
            return;
        }
        if (entity.getPast().size() > 0) {
            newsEntity.getPast().addAll(entity.getPast());
        }
        if (entity.getToday().size() > 0) {
            newsEntity.getToday().addAll(entity.getToday());
        }
        if (entity.getYesterday().size() > 0) {
            newsEntity.getYesterday().addAll(entity.getYesterday());
        }
    }

    /**
     * Flattens the entity into a header row followed by its items for each non-empty section, in
     * the order today, yesterday, past. For example, 2 today items, no yesterday items and 3 past
     * items give 7 rows: a Today header, t1, t2, a Past header, p1, p2, p3.
     */
    private List<ImportantNews> buildNewsList(ImportantNewsEntity newsEntity) {
        List<ImportantNews> result = new ArrayList<>();
        if (newsEntity == null) {
            return result;
        }
        List<ImportantNews> today = newsEntity.getToday();
        List<ImportantNews> yesterday = newsEntity.getYesterday();
        List<ImportantNews> past = newsEntity.getPast();
        if (today.size() > 0) {
            ImportantNews title = new ImportantNews();
            title.setCategoryName(getString(R.string.today));
            result.add(title);
            result.addAll(today);
        }

        if (yesterday.size() > 0) {
            ImportantNews title = new ImportantNews();
            title.setCategoryName(getString(R.string.yesterday));
            result.add(title);
            result.addAll(yesterday);
        }

        if (past.size() > 0) {
            ImportantNews title = new ImportantNews();
            title.setCategoryName(getString(R.string.past));
            result.add(title);
            result.addAll(past);
        }
        return result;
    }

    /**
     * A category counts as empty when the entity or its list is null or the list has no rows; the
     * entity is empty only when all three categories are.
     */
    private boolean isEmptyEntity(ImportantNewsEntity entity) {
        boolean pastEmpty = entity == null || entity.getPast() == null || entity.getPast().size() == 0;
        boolean todayEmpty = entity == null || entity.getToday() == null || entity.getToday().size() == 0;
        boolean yesterdayEmpty = entity == null || entity.getYesterday() == null || entity.getYesterday().size() == 0;
        return pastEmpty && todayEmpty && yesterdayEmpty;
    }

    private boolean hasMorePages(ImportantNewsEntity entity) {
        if (isEmptyEntity(entity)) {
            return false;
        }
        return entity.isHasMore();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * When more pages exist, the next request uses the page number the server reported and
     * load-more stays on; otherwise load-more is turned off. An empty response always counts as
     * having no more pages.
     */
    private void updatePaging(ImportantNewsEntity entity) {
        if (hasMorePages(entity)) {
            pageNumber = entity.getPage();
            refreshLayout.setHasMoreData(true);

        } else {
            refreshLayout.setHasMoreData(false);
        }
    }

    /**
     * Closes both the pull-down and the load-more indicator, whichever one was active.
     */
    private void finishRefresh(boolean saveRefreshTime) {
        refreshLayout.onPullDownRefreshComplete();
        refreshLayout.onPullUpRefreshComplete();
        if (saveRefreshTime) {
            saveRefreshTime();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down reloads from page 1 without the full loading view.
        loadNews(false, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Load-more keeps pageNumber and merges the next page into newsEntity.
        loadNews(false, true);
    }

    /**
     * Stored in seconds under a fixed key so the label survives restarts; showRefreshTime
     * multiplies by 1000 before formatting.
     */
    private void saveRefreshTime() {
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("important_news_refresh_time_key",
                lastRefreshTime);
        showRefreshTime();
    }

    private void showRefreshTime() {
        // 0 means the field has not been loaded, so the stored value (default 0) is read; later
        // calls reuse the field.
        if (lastRefreshTime == 0) {
            lastRefreshTime = XmlUtils.getInstance(currentActivity).
                    getKeyLongValue("important_news_refresh_time_key", 0);
        }
        String refreshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        refreshLayout.setLastUpdatedLabel(refreshTime);
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // The clicked row is wrapped alone in a NewsItemEntity at position 0 and stored in
        // NewsItemHolder before the detail activity starts.
        NewItem item = (NewItem) adapter.getDataList().get(position);
        NewsReadedHelper.markItemReaded(currentActivity, itemView, item);
        item.setPageSource(getResources().getString(R.string.importantnews));
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setPosition(0);
        List<NewItem> newsList = new ArrayList<>();
        newsList.add(item);
        newsItemEntity.setLists(newsList);
        NewsItemHolder.getInstance().setNewsItem(newsItemEntity);
        ActivityUtils.startNewsDetailActivity(currentActivity, new Intent(), new Bundle(),
                item, getDefaultPosition(), position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the last stored request so its callbacks do not reach views that are being torn
        // down.
        cancelApiRequest(cmsClient);
    }

    private int getDefaultPosition() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_push_fragment;
    }
}
