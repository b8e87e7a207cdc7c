/*
 * Shows a paged news list for the menu entry passed in the intent, first from a locally cached
 * copy and then from the network. afterViewInit reads the cache on an IO thread and hands it to
 * onListLoaded on the main thread. The refresh layout's callbacks call requestList, whose
 * subscriber feeds appendList. The page field is shared by all of these: appendList clears the
 * adapter and rewrites the cache only when page is 1, and advances page when the server reports
 * another page. Tapping an item marks it read and opens the detail screen with the whole list.
 */
package com.drabetro.cloud.ganyun;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.drabetro.cloud.adapters.FiveNewsItemAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.events.NewsReadedHelper;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.e;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import yugan.jxtvcn.jxntv.R;

public class GanYunListActivity extends BaseActivity implements LoadingView.FailedClickListener, BaseRecyclerViewAdapter.OnItemClickListener, e {

    private MenuChildEntity childEntity;
    private TitleView titleView;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerViewWithHeaderFooter recyclerView;
    private FiveNewsItemAdapter adapter;
    /**
     * Next page to request: it starts at 0, a(j) sets it to 1, and appendList increments it only
     * while the server reports a next page.
     */
    private int page;
    private int pageSize = 20;
    private String menuId;
    private int listId = 0;
    private String cacheKey;

    @Override
    protected int getLayoutId() {
        return R.layout.ganyun_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null)
            childEntity = (MenuChildEntity) getIntent().getSerializableExtra("MenuChildEntity");

        if (childEntity != null) {
            menuId = childEntity.getMenuid() + "";
            listId = childEntity.getListid();
        }
        // With no entry, menuId stays null and listId 0, so the key ends in "_null_0_10034" and
        // every such screen shares one cache entry.
        cacheKey = "yugan.jxtvcn.jxntv" + getClass().getName() + "_" + menuId + "_" + listId + "_" + 10034;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitle(childEntity == null ? "" : childEntity.getName());

        loadingView = findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(this);

        refreshLayout = findViewById(R.id.smart_layout);
        refreshLayout.a(this);
        refreshLayout.j(true);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new FiveNewsItemAdapter(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        RecyclerViewVideoOnScrollListener videoOnScrollListener = new RecyclerViewVideoOnScrollListener(recyclerView, ImageLoader.getInstance(), true, true);
        recyclerView.addScrollListener(videoOnScrollListener);
    }

    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        // Reading the cache touches storage, so it runs on an IO thread, and the result is
        // delivered on the main thread, where the views may be changed.
        Observable.create(new Observable.OnSubscribe<MenuListEntity>() {

            @Override
            public void call(Subscriber<? super MenuListEntity> subscriber) {
                // A missing cache gives null, which onListLoaded handles; an exception thrown
                // while reading surfaces in onError and shows the failure view.
                subscriber.onNext(loadCachedList());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MenuListEntity>() {

            @Override
            public void onCompleted() {
                loadingView.stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                loadingView.showLoadFailed();
            }

            @Override
            public void onNext(MenuListEntity entity) {
                onListLoaded(entity);
            }
        });
    }

    protected MenuListEntity loadCachedList() {
        return (MenuListEntity) AppUtil.loadDataFromLocate(this, cacheKey);
    }

    /**
     * page is still 0 when the cached copy arrives, so appendList appends it without clearing the
     * adapter or rewriting the cache; a null entity appends nothing.
     */
    protected void onListLoaded(MenuListEntity entity) {
        loadingView.stopLoading();
        if (entity == null) {
            refreshLayout.e();
            return;
        }
        appendList(entity);
        refreshLayout.e();
    }

    @Override
    public void onLoadMore(j refreshLayout) {
        requestList();
    }

    @Override
    public void a(j refreshLayout) {
        // Resetting to 1 makes the next appendList clear the adapter and store the response as the
        // new cache.
        page = 1;
        requestList();
    }

    protected void requestList() {
        // childEntity must be non-null here; slider and content ids are sent only when the entry
        // has them, otherwise null.
        CTMediaCloudRequest.getInstance().requestNewsListData(menuId, childEntity.getShare_menu_site_id(), page, pageSize, childEntity.getSiteid(),
                childEntity.getSlider() == null ? null : childEntity.getSlider().getId() + "",
                childEntity.getContent() == null ? null : childEntity.getContent().getId() + "",
                AccountUtils.getMemberId(this),
                LocationUtils.getInstance().getAreas(),listId,
                MenuListEntity.class, createSubscriber());
    }

    protected CmsSubscriber createSubscriber() {
        return new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object returnObject) {
                handleResult((MenuListEntity) returnObject);
            }

            public void handleResult(MenuListEntity entity) {
                loadingView.stopLoading();
                finishLoading();
                // An empty response shows the empty view only for the first page; on later pages
                // the items already shown stay and page is not advanced.
                if (checkEmpty(entity)) {
                    if (page == 1) {
                        loadingView.showEmpty();
                    }
                    return;
                }
                appendList(entity);
            }

            @Override
            public void onFailure(String error) {
                // The failure view replaces content only when nothing is shown yet, e.g. a
                // first-page failure after an empty cache; otherwise the older list stays visible.
                if (page == 1 && adapter.getItemCount() == 0) {
                    loadingView.showLoadFailed();
                }
                finishLoading();
            }
        };
    }

    /**
     * Example: a page 1 response with isNextpage true clears the adapter, saves the cache, appends
     * the items and sets page to 2, so the next load-more asks for page 2; with isNextpage false
     * page stays 1. A null list wrapper appends nothing.
     */
    private void appendList(MenuListEntity entity) {
        if (page == 1) {
            adapter.clear();
            saveCache(entity);
        }
        if (entity.getList() != null) {
            adapter.appendToList(entity.getList().getLists());
            if (entity.getList().isNextpage())
                page++;
            refreshLayout.l(!entity.getList().isNextpage());
        }
    }

    protected void saveCache(final MenuListEntity entity) {
        if (TextUtils.isEmpty(cacheKey))
            return;

        // Each save starts its own background thread, named after the key, so the write stays off
        // the main thread.
        final HandlerThread thread = new HandlerThread(cacheKey);
        thread.start();
        new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Writes the entity captured when saveCache was called, then quits the thread so
                // it ends after this single message.
                AppUtil.saveDataToLocate(activity, cacheKey, entity);
                thread.quit();
            }
        }.sendEmptyMessage(0);
    }

    private void finishLoading() {
        refreshLayout.b();
        refreshLayout.c();
    }

    @Override
    public void onFailedClick() {
        loadingView.stopLoading();
        refreshLayout.e();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, View view) {
        openNewsItem(view, position);
    }

    protected void openNewsItem(View view, int position) {
        NewsReadedHelper.markItemReaded(this, view, (NewItem) adapter.getItem(position));
        openDetail(this, position);
    }

    protected void openDetail(Context context, int position) {
        // Without a network connection only a toast is shown, though onItemClick has already
        // marked the item read.
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtils.show(this, getString(R.string.nonet));
            return;
        }
        List<NewItem> newsList = adapter.getList();
        // The clicked item is tagged with the entry's parent id before the list and position go to
        // the detail screen.
        newsList.get(position).setRootMenuId(childEntity.getParentid());
        ActivityUtils.startNewsDetailActivity(this, position, newsList);
    }

    protected boolean checkEmpty(MenuListEntity entity) {
        return isEmptyEntity(entity);
    }

    /**
     * Empty means a null entity, a null list wrapper, or a null or zero-length item list.
     */
    protected boolean isEmptyEntity(MenuListEntity entity) {
        return entity == null || entity.getList() == null || isEmptyList(entity.getList().getLists());
    }

    protected boolean isEmptyList(List<NewItem> list) {
        return list == null || list.size() == 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IjkVideoPlayerManager.getInstance().destory();
    }
}
