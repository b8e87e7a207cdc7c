/*
 * Shows one WeChat account's articles, fetched page by page by the "id" extra and titled with the
 * "title" extra of the launching intent. initData reads the extras, initView wires the title,
 * loading view, refresh layout and list, and afterViewInit sends the first request. Each response
 * goes through loadData's callbacks, which either render the page or roll back the page counter.
 * The activity is handed to the refresh layout, and its a(j) method moves to the next page and
 * requests it. A scroll listener keeps the top row's position and offset so that a later page can
 * restore the view.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.WeChatEntity;
import com.drabetro.cloud.entities.WeChatSubscripEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.wechatandweibo.adapter.WeChatSubscripAdapter;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class WeChatSubscripActivity extends BaseActivity implements d {

    private RecyclerView recyclerView;
    private WeChatSubscripAdapter adapter;
    private LoadingView loadingView;
    /**
     * Page to request next. It starts at 1, is raised before each further request and lowered
     * again when that request fails or returns nothing, so a retry asks for the same page.
     */
    private int page = 1;
    private String id;
    private String title;
    private SmartRefreshLayout refreshLayout;
    
    /**
     * Adapter position and top pixel offset of the first attached row. Both are refreshed on every
     * scroll and read in showData when a later page arrives.
     */
    private int firstVisiblePosition;
    private int offsetTop;

    @Override
    protected void initData(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle(title);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry starts over from the first page, because the failed view is only shown
                // when page 1 failed.
                page = 1;
                loadData();
            }
        });
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManaer = recyclerView.getLayoutManager();
                // Child 0 is the topmost attached row; its adapter position and top edge are saved
                // for showData.
                View topView = layoutManaer.getChildAt(0);
                firstVisiblePosition = layoutManaer.getPosition(topView);
                offsetTop = topView.getTop();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.b(false);
        refreshLayout.a(this);
        adapter = new WeChatSubscripAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setTitle(title);
    }

    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        loadData();
    }

    private void loadData() {
        CTMediaCloudRequest.getInstance().requestWeChatSubscrip(id, page, WeChatSubscripEntity.class, new CmsSubscriber<WeChatSubscripEntity>(activity) {
            @Override
            public void onSuccess(WeChatSubscripEntity weChatSubscripEntity) {
                // Runs at the start of both callbacks, before the data, empty or failure view is
                // shown.
                finishRefreshing();
                showData(weChatSubscripEntity);
            }

            @Override
            public void onFailure(String error) {
                finishRefreshing();
                // On page 1 there is nothing to fall back to, so the failure view is shown; on
                // later pages the counter is rolled back and the current list stays.
                if (page == 1) {
                    loadingView.showLoadFailed();
                } else {
                    page--;
                    loadingView.stopLoading();
                }

            }
        });
    }

    private void showData(WeChatSubscripEntity entity) {

        if (entity == null || entity.getList() == null || entity.getList().size() == 0) {
            // An empty first page clears the adapter and shows the empty view. An empty later page
            // only steps the counter back.
            if (page == 1) {
                adapter.clearList();
                loadingView.showEmpty();
            } else {
                page--;
                loadingView.stopLoading();
            }
            return;
        }
        loadingView.stopLoading();
        List<WeChatEntity> list =  entity.getList();
        if(page == 1){
            adapter.setList(this,list);
            // The first page is scrolled to its last item, e.g. 10 items go to position 9.
            recyclerView.scrollToPosition(list.size()-1);
        } else {
            adapter.appendList(list);
            // Target is the remembered top position plus the number of new items, at the same top
            // offset, e.g. row 2 at -30px with 10 new items goes to position 12 at -30px.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(firstVisiblePosition + list.size(), offsetTop );
        }
    }

    private void finishRefreshing() {
        refreshLayout.c();
        refreshLayout.b();
    }

    @Override
    public void a(j refreshLayout) {
        // onFailure and showData undo this increment if the requested page fails or comes back
        // empty.
        page++;
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_wechat_subscrip;
    }

    @Override
    public void onClick(View view) {

    }
}
