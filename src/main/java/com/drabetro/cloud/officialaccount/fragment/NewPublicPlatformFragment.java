/*
 * Shows a pull-to-refresh list of official-account items that loads more pages on scroll, with a
 * horizontal row of recommended accounts as its header. initData reads the menu, an optional
 * preloaded first page, the home flag and the area id from the arguments. afterViewInit then
 * either renders that preloaded page or starts a refresh. requestData picks the home-subscription
 * or the area home-page request by isHome, and every success runs finishRefresh, renderPlatform
 * and updatePaging, which share pageIndex and hasMore. The last refresh time is persisted per menu
 * id.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.events.NewsReadedHelper;
import com.drabetro.cloud.officialaccount.PlatformItemAdapter;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformHomeTopView;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformTopView;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * Serves as its own item-click and refresh listener, and its onClick also handles the
 * no-subscription prompt.
 */
public class NewPublicPlatformFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformItemAdapter adapter;
    private OpenCmsClient requestClient;
    /**
     * Decides which request is made, which recommend view class is built and whether the
     * no-subscription prompt may appear.
     */
    private boolean isHome;
    private int menuId;
    private int siteId;
    private MenuChildEntity menuEntity;
    private PlatformEntity platformEntity;
    private String pageSource;
    private LinearLayout noSubscribeLayout;
    private LinearLayout recommendLayout;
    private AutoHorizontalScrollView recommendScrollView;
    /**
     * Seconds since the epoch, not milliseconds; 0 means no refresh has been saved for this menu.
     */
    private long lastUpdateTime = 0;
    private String areaId;
    /**
     * Set from the response's next-page flag by updatePaging; scroll loading only issues a request
     * while it is true.
     */
    private boolean hasMore;
    /**
     * Next page to request; 1 marks a refresh. For example, after page 1 renders it becomes 2, so
     * the next scroll load asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        platformEntity = (PlatformEntity) getArguments().getSerializable("platformEntity");
        isHome = getArguments().getBoolean("isHome");
        if (menuEntity != null) {
            // For shared menus the shared menu id replaces menuid, so requests and the
            // refresh-time key both use it; siteId is taken from the share site id in every case.
            if (TextUtils.equals(menuEntity.getType(), "share_menu")) {
                menuEntity.setMenuid(menuEntity.getShare_menu_id());
            }
            menuId = menuEntity.getMenuid();
            siteId = menuEntity.getShare_menu_site_id();
        }
        pageSource = getArguments().getString("pageSource");
        areaId = getArguments().getString("area_id");
    }


    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = (RecyclerViewWithHeaderFooter) refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        // More pages load by scrolling to the end rather than by pulling up.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        RecyclerViewVideoOnScrollListener videoOnScrollListener = new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true);
        refreshView.setOnScrollListener(videoOnScrollListener);
        adapter = new PlatformItemAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        noSubscribeLayout = (LinearLayout) findView(R.id.ll_shape_no_subscribe);
        findView(R.id.tv_no_subscribe).setOnClickListener(this);
        // Outside home the prompt starts hidden, and renderRecommend only ever shows it when
        // isHome is true.
        if (!isHome)
            noSubscribeLayout.setVisibility(View.GONE);
        initTopView();
    }

    private void initTopView() {
        View topView = LayoutInflater.from(currentActivity).inflate(R.layout.new_platform_top, null);
        recommendLayout = (LinearLayout) topView.findViewById(R.id.recommend_platform_ll);
        recommendScrollView = (AutoHorizontalScrollView) topView.findViewById(R.id.recommend_platform_hs);
        // Added as a header so the recommend row scrolls with the list and stays above the items.
        recyclerView.addHeaderView(topView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void afterViewInit() {
        // The preloaded entity is used only when it holds at least one item; otherwise data is
        // fetched.
        if (platformEntity == null || platformEntity.getList() == null || platformEntity.getList().getData() == null || platformEntity.getList().getData().size() == 0) {
            // last refresh time is stored in seconds, keyed by menu id
            lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("" + menuId, 0);
            if (refreshView != null) {
                // The stored seconds are converted to milliseconds for formatting, e.g. 1700000000
                // becomes 1700000000000.
                String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
                refreshView.setLastUpdatedLabel(label);
            }
            // Starts a refresh as if the user had pulled down, so page 1 loads through the normal
            // request path.
            refreshView.doPullRefreshing(true, 50);
        } else {
            // pageIndex is still 1 here, so renderPlatform clears the list and draws the recommend
            // row, and updatePaging moves it to 2.
            renderPlatform(platformEntity);
            updatePaging(platformEntity);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no_subscribe) {
            startActivity(new Intent(currentActivity, PlatformMoreActivity.class));
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Resetting to 1 makes renderPlatform replace the list and rebuild the recommend row
        // instead of appending.
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        if (hasMore) {
            requestData();
        } else {
            // Both completions are ended so the footer stops its loading state, then it is
            // switched to show there is no more data.
            this.refreshView.onPullDownRefreshComplete();
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    private void requestData() {
        Log.d("Fenwick", "requestData: isHome" + isHome);
        // Both branches feed the same render chain; only the non-home request is kept in
        // requestClient.
        if (isHome) {
            CTMediaCloudRequest.getInstance().requestHomeMySubscribe(menuId, siteId, AccountUtils.getMemberId(currentActivity), pageIndex, pageSize, PlatformEntity.class, new CmsSubscriber(currentActivity) {
                @Override
                public void onSuccess(Object data) {
                    PlatformEntity baseEntity = (PlatformEntity) data;
                    handleEntity(baseEntity);
                }

                public void handleEntity(PlatformEntity baseEntity) {
                    // Runs before rendering, so the indicators stop and the refresh time is saved
                    // on every successful response, including later pages.
                    finishRefresh(true);
                    renderPlatform(baseEntity);
                    updatePaging(baseEntity);
                }

                @Override
                public void onFailure(String error) {
                    // On failure pageIndex and the saved time stay unchanged, so the next attempt
                    // requests the same page again.
                    finishRefresh(false);
                }
            });
        } else {
            requestClient = CTMediaCloudRequest.getInstance().requestOAHomePage(menuId, siteId, areaId, AccountUtils.getMemberId(currentActivity), pageIndex, pageSize, PlatformEntity.class, new CmsSubscriber(currentActivity) {
                @Override
                public void onSuccess(Object data) {
                    PlatformEntity baseEntity = (PlatformEntity) data;
                    handleEntity(baseEntity);
                }

                public void handleEntity(PlatformEntity baseEntity) {
                    finishRefresh(true);
                    Log.d("Fenwick", "onSuccess: " + baseEntity.toString());
                    renderPlatform(baseEntity);
                    updatePaging(baseEntity);
                }

                @Override
                public void onFailure(String error) {
                    finishRefresh(false);
                }
            });
        }
    }

    private void renderPlatform(PlatformEntity baseEntity) {
        if (baseEntity != null) {
            List<PlatformItem> platformItem = baseEntity.getList().getData();
            // Read flags are applied to the items before they reach the adapter.
            AppUtil.setPlatformReadedProperty(currentActivity, platformItem);
            if (platformItem != null) {
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex == 1) {
                    adapter.clear();
                }
                if (platformItem.size() > 0) {
                    adapter.appendToList(platformItem);
                    // Any non-empty page hides the no-subscription prompt.
                    noSubscribeLayout.setVisibility(View.GONE);
                }
            } else {
                // A missing item list clears the adapter whatever the page.
                adapter.clear();
            }
            // The recommend row comes only from page 1 responses; later pages leave it as is.
            if (pageIndex == 1) {
                renderRecommend(baseEntity.getRecommend());
            }
        }
    }

    private void renderRecommend(List<PlatformDetailEntity> entityList) {
        // Cleared first so a refresh does not add duplicate recommend views.
        recommendLayout.removeAllViews();
        int count = entityList.size();
        // This runs after the items are appended, so on home an empty recommend list shows the
        // prompt even when items were received.
        if (count == 0) {
            if (isHome) {
                noSubscribeLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        noSubscribeLayout.setVisibility(View.GONE);
        // The row background is set to match the surrounding area: white on home, light grey
        // elsewhere.
        if (isHome)
            recommendScrollView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        else
            recommendScrollView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        for (int i = 0; i < count; i++) {
            LinearLayout platformView = createRecommendView(entityList, i);
            recommendLayout.addView(platformView);
        }
    }

    private LinearLayout createRecommendView(List<PlatformDetailEntity> entityList, int position) {
        LinearLayout recommandView;
        // Home and non-home use different view classes, both bound with the same entity and
        // pageSource.
        if (isHome) {
            recommandView = new NewPublicPlatformHomeTopView(currentActivity);
            ((NewPublicPlatformHomeTopView) recommandView).bindData(entityList.get(position), pageSource);
        } else {
            recommandView = new NewPublicPlatformTopView(currentActivity);
            ((NewPublicPlatformTopView) recommandView).bindData(entityList.get(position), pageSource);
        }
        return recommandView;
    }

    private void updatePaging(PlatformEntity entity) {
        // A missing list counts as no next page; pageIndex still advances either way.
        hasMore = entity.getList() != null && entity.getList().isNextpage();
        pageIndex++;
        // The footer is only switched into its no-more-data state here.
        if (!hasMore){
            refreshView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean requestSuccessful) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (requestSuccessful) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String tip = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds under the menu id string, matching the read in afterViewInit.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("" + menuId, lastUpdateTime);
        refreshView.setLastUpdatedLabel(tip);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // The shared video player is paused both when the tab is left and when the fragment
        // pauses.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }


    @Override
    public void onItemClick(int position, View view) {
        // Clicks are ignored while the adapter has no items.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0) {
            return;
        }
        PlatformItem platformItem = adapter.getList().get(position);
        // The read state is set on the item and also recorded under a key made of "PLATFORM" and
        // the content id.
        platformItem.setIsReaded(1);
        NewsReadedHelper.markItemReaded(currentActivity, view, "PLATFORM" + platformItem.getContentid());
        // The detail screen receives the menu's parent id as its root menu id.
        platformItem.setRootMenuId(menuEntity.getParentid());
        ActivityUtils.startPlatformNewsDetail(currentActivity, platformItem);
    }
}
