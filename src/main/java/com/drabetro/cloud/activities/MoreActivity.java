/*
 * Shows a paged three-column grid of movie list items for one list and menu, loaded from
 * CTMediaCloudRequest, with refresh and load-more. initData reads the list, menu and site ids from
 * the intent, initView builds the adapter and the refresh layout, and afterViewInit starts the
 * first load. Each successful response is kept in entities, one entry per page, and only that
 * page's items are added to the adapter; a page-1 result clears both first. The "isChaiSang" extra
 * selects both the request overload and the adapter constructor.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.MoreAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.PPTVMoreEntity;
import com.drabetro.cloud.ganyun.util.FontSizeHelper;
import com.drabetro.cloud.helpers.StatusBarUtil;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.c.e;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class MoreActivity extends BaseActivity implements d, e {
    private TextView titleView;
    private ImageView backButton;
    private String title = "";
    private String category = "";
    private int menuId = 0;
    private int siteId;
    private int listId = 0;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * 1-based page sent with the next request. handleResult also uses page-1 to pick the response
     * it has just stored.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * One response per loaded page, in page order. entities.size() equals the number of pages
     * loaded, and the last entry decides whether more pages exist.
     */
    private List<PPTVMoreEntity> entities;
    private MoreAdapter adapter;
    private LoadingView loadingView;
    /**
     * Null from the intent becomes "" in initData, so the equals checks never run on null.
     */
    private String chaiSang = "";

    @Override
    public void onClick(final View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entities = new ArrayList<>();
        chaiSang = getIntent().getStringExtra("isChaiSang");
        if (chaiSang == null) {
            chaiSang = "";
        }
        title = getIntent().getStringExtra("title");
        category = getIntent().getStringExtra("category");
        menuId = getIntent().getIntExtra("menuid", 0);
        // Defaults to 0 when the extra is absent.
        siteId = getIntent().getIntExtra("share_site_id", 0);
        listId = getIntent().getIntExtra("listid", 0);
    }

    /**
     * Both branches send the same page, page size, list id and menu id as strings, site id, member
     * id and areas; the "isChaiSang" branch only adds a leading true. The request uses the current
     * page field, so callers set page before calling.
     */
    private void loadData() {
        if (!chaiSang.equals("isChaiSang")) {
            CTMediaCloudRequest.getInstance().requestMoreMovieListData(page, pageSize, listId + "", menuId + "",
                    siteId,
                    AccountUtils.getMemberId(this), LocationUtils.getInstance().getAreas(),
                    PPTVMoreEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object json) {
                            handleResult((PPTVMoreEntity) json);
                        }

                        public void handleResult(PPTVMoreEntity entity) {
                            // An empty or missing list on any page, a later one included, switches
                            // the loading view to its empty state.
                            if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
                                loadingView.showEmpty();
                                return;
                            }
                            // A first-page result replaces everything, so a refresh does not
                            // duplicate earlier pages.
                            if (page == 1) {
                                entities.clear();
                                adapter.clear();
                            }
                            entities.add(entity);
                            // Reads back the entry just added. After page 1, entities is [p1] and
                            // page-1 is 0; after page 3, it is [p1, p2, p3] and the index is 2.
                            // The index matches only when entities held page-1 entries before the
                            // add.
                            adapter.addList(entities.get(page-1).getLists());
                            loadingView.stopLoading();
                        }

                        @Override
                        public void onFailure(String reason) {
                            // A failure leaves entities and the adapter as they were.
                            loadingView.showLoadFailed();
                        }
                    });
        } else {
            CTMediaCloudRequest.getInstance().requestMoreMovieListData(true, page, pageSize, listId + "", menuId + "",
                    siteId,
                    AccountUtils.getMemberId(this), LocationUtils.getInstance().getAreas(),
                    PPTVMoreEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object json) {
                            handleResult((PPTVMoreEntity) json);
                        }

                        // Same handling as the other branch: empty state on no items, clearing on
                        // page 1, then adding the new page's items.
                        public void handleResult(PPTVMoreEntity entity) {
                            if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
                                loadingView.showEmpty();
                                return;
                            }
                            if (page == 1) {
                                entities.clear();
                                adapter.clear();
                            }
                            entities.add(entity);
                            adapter.addList(entities.get(page-1).getLists());
                            loadingView.stopLoading();
                        }

                        @Override
                        public void onFailure(String reason) {
                            loadingView.showLoadFailed();
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        FontSizeHelper.register(this);
        StatusBarUtil.setStatusBarTint(this, getResources().getColor(R.color.nnf_white), true);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.reFreshLayout);
        refreshLayout.a((d) this);
        refreshLayout.a((com.scwang.smartrefresh.layout.c.b) this);
        refreshLayout.a(new ClassicsHeader(this));
        refreshLayout.a(new ClassicsFooter(this));
        recyclerView = (RecyclerView) findViewById(R.id.rvMore);
        titleView = (TextView) findViewById(R.id.tvMoreTitle);
        applyTextSize(titleView);
        // Without a non-empty title, the text set by the layout stays.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
        // The "isChaiSang" variant passes an extra true to the adapter; both get the same
        // category, menu and site.
        if (chaiSang.equals("isChaiSang")) {
            adapter = new MoreAdapter(this, category, menuId, true, siteId);
        } else {
            adapter = new MoreAdapter(this, category, menuId, siteId);
        }
        setupRecyclerView();
    }

    @Override
    protected void afterViewInit() {
        // A retry after a failure reloads whatever page is current, not necessarily page 1.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData();
            }
        });
        // First load; page is still 1 here.
        loadData();
    }

    @Keep
    public void afterTextSizeChange(EBTextSizeEntity entity) {
        applyTextSize(titleView);
    }

    private void applyTextSize(TextView textView) {
        textView.setTextSize(FontSizeHelper.getTitleTextSize(this));
    }

    public void unregisterEventBus() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void setupRecyclerView() {
        // Three columns, vertical orientation, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void a(j refreshLayout) {
        page = 1;
        loadData();
        // finishRefresh runs right after the request is sent, not when it completes.
        finishRefresh();
    }

    @Override
    public void onLoadMore(j refreshLayout) {
        // Asks for the next page only when the last response has isNextpage set. Example: with two
        // pages loaded and the second flagged, page becomes 3. Otherwise nothing is requested.
        if (entities.size() > 0 && entities.get(entities.size() - 1).isNextpage()) {
            page = entities.size() + 1;
            loadData();
        }
        finishRefresh();
    }

    private void finishRefresh() {
        refreshLayout.c();
        refreshLayout.b();
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity and then the adapter from their event subscriptions before the
        // base teardown.
        unregisterEventBus();
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
        super.onDestroy();
    }

    /**
     * Joins category and title with an underscore, so "film" and "New" give "film_New". A missing
     * extra adds "null" through string concatenation.
     */
    public String getCacheKey() {
        return category + "_" + title;
    }
}
