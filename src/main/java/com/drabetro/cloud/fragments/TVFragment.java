/*
 * Shows a channel listing chosen by the menu id in its arguments. initData maps that id to a
 * category and a pptvType, which then configure the search view and the filter screen.
 * afterViewInit, a retry tap on the failed state and the refresh callback a(...) all call
 * loadData. On success, loadData replaces list with the single returned MovieListEntity and builds
 * a new RecyclerViewAdapter. Slide taps come back through onSlideClick and open PlayActivity, and
 * onDestroy asks the adapter to unregister from its event bus.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.activities.FilterActivity;
import com.drabetro.cloud.activities.HistoryActivity;
import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.adapters.ItemDividerDecoration;
import com.drabetro.cloud.adapters.RecyclerViewAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MovieListEntity;
import com.drabetro.cloud.listener.SlideClickListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TopSearchView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.c.e;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;

import m.framework.b.f;

import yugan.jxtvcn.jxntv.R;

/**
 * Implements SlideClickListener for the adapter and the refresh library's d and e interfaces;
 * initView registers this fragment with the refresh layout only through the d overload of a.
 */
public class TVFragment extends BaseFragment implements SlideClickListener, d, e {
    private RecyclerView recyclerView;
    private String type;
    private RecyclerViewAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private int menuId;
    private TopSearchView searchView;
    private ImageView iconHistory;
    private int shareMenuSiteId;
    private LinearLayout searchLayout;
    private LinearLayout filterLayout;
    private LinearLayout historyLayout;
    /**
     * Holds at most one MovieListEntity. It is replaced on each successful load and read at index
     * 0 by onSlideClick.
     */
    private ArrayList<MovieListEntity> list = new ArrayList<>();
    /**
     * Derived from menuId in initData; it stays empty for menu 113 and for any unmatched id.
     */
    private String pptvType = "";
    private String category = "";
    private boolean isChaiSang=false;

    /**
     * Maps menuId to category and pptvType. 114 gives movie, 142 gives tv, 116 gives cartoon and
     * 115 gives show, in both fields. 113 gives category choiceness with an empty pptvType. Any
     * other id, including the 0 that getInt returns for a missing key, leaves both empty. Example:
     * menu_id 142 yields tv and tv.
     */
    protected void initData(Bundle savedInstanceState) {
        menuId = getArguments().getInt("menu_id");
        shareMenuSiteId = getArguments().getInt("share_menu_site_id");
        Log.d("TVFragment", "initData: menu_id" + menuId);
        Log.d("TVFragment", "initData: share_menu_site_id" + shareMenuSiteId);
        type = getArguments().getString("type");
        Log.d("TVFragment", "initData: type=" + type);
        if (menuId == 113) {
            category = "choiceness";
            pptvType = "";
        } else if (menuId == 114) {
            category = "movie";
            pptvType = "movie";
        } else if (menuId == 142) {
            category = "tv";
            pptvType = "tv";
        } else if (menuId == 116) {
            category = "cartoon";
            pptvType = "cartoon";
        } else if (menuId == 115) {
            category = "show";
            pptvType = "show";
        } else {
            pptvType = "";
            category = "";
        }

    }

    /**
     * Wires the filter, history, refresh, loading, search and list views. Unlike MovieFragment,
     * the refresh header gets no colour, and the search type and category come from the menu-id
     * mapping rather than fixed values.
     */
    protected void initView(View view) {
        filterLayout = (LinearLayout) findView(R.id.ll_Filter);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                // For choiceness, the category and an empty pptvtype are sent. Otherwise pptvType
                // fills both extras, so for menu 114 FilterActivity receives movie and movie.
                if (category.equals("choiceness")) {
                    intent.putExtra("category", category);
                    intent.putExtra("pptvtype", pptvType);
                } else {
                    intent.putExtra("category", pptvType);
                    intent.putExtra("pptvtype", pptvType);

                }
                // The boolean extra is present only when isChaiSang is true.
                if(isChaiSang){
                    intent.putExtra("isChaiSang",isChaiSang);
                }
                intent.putExtra("share_menu_site_id", shareMenuSiteId);
                intent.putExtra("menuid", menuId);
                startActivity(intent);
            }
        });
        iconHistory = (ImageView) findView(R.id.iv_History);
        historyLayout = (LinearLayout) findView(R.id.ll_History);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                // When set, isChaiSang is sent here as a string extra; MovieFragment's history
                // button sends no such extra.
                if(isChaiSang){
                    intent.putExtra("isChaiSang","isChaiSang");
                }
                intent.putExtra("share_menu_site_id", shareMenuSiteId);
                startActivity(intent);
            }
        });

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Refresh requests registered through this call land in a(...) below.
        refreshLayout.a((d) this);
        refreshLayout.a(new ClassicsHeader(getActivity()));
        refreshLayout.a(new ClassicsFooter(getActivity()));
        loadingView = (LoadingView) findView(R.id.loading_view);
        searchLayout = (LinearLayout) findView(R.id.llSearch);
        searchView = (TopSearchView) findView(R.id.search_view);
        searchView.setHintTextColor(getResources().getColor(R.color.color_666666));
        // Search is scoped by the values initData derived, so for menu 113 the type is empty while
        // the category is choiceness.
        searchView.setType(pptvType);
        searchView.setMenuId(menuId);
        searchView.setCategory(category);
        if (isChaiSang) {
            searchView.setPPTVSiteId(true);
        } else {
            searchView.setPPTVSiteId(false);
        }
        // Retrying shows the spinner again and repeats loadData with the same parameters.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadingView.startLoading();
                loadData();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.rv);
        // Uses the same 5-unit divider in R.color.divide as the movie screen, with edge inclusion
        // turned off on each call.
        recyclerView.addItemDecoration(new ItemDividerDecoration() {
            @Override
            public Divider getDivider(int position) {
                setIncludeEdge(false);
                ColorDivider builder = new ColorDivider();
                builder.size = 5;
                builder.color = getResources().getColor(R.color.divide);
                return builder;
            }
        });
        setupSearchLayout();


    }

    private void setupSearchLayout() {
        // 搜索栏高度随屏幕宽度等比缩放
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchParams.width = f.a(getActivity());
        // Example: a width of 720 gives (int)(720 / 9.85) = 73.
        searchParams.height = (int) (searchParams.width / 9.85);
        searchLayout.setLayoutParams(searchParams);
    }

    /**
     * Sends the mapped menuId as a string, along with the site id, the member id and the location
     * areas. The isChaiSang branch only selects the overload that takes the flag as its leading
     * argument. Each success clears list, adds one entity and rebuilds the adapter before hiding
     * the spinner.
     */
    private void loadData() {
        if (!isChaiSang) {
            CTMediaCloudRequest.getInstance().requestMovieListData(String.valueOf(menuId), shareMenuSiteId,
                    AccountUtils.getMemberId(currentActivity),LocationUtils.getInstance().getAreas(),
                    MovieListEntity.class, new CmsSubscriber(currentActivity) {

                        @Override
                        public void onSuccess(Object obj) {
                            onMovieLoaded((MovieListEntity) obj);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Log.d("TVFragment", "onFailure: errStr=" + errorMsg.toString());
                            // Failure leaves list and the current adapter untouched; the retry
                            // listener on the loading view is the way back into loadData.
                            loadingView.showLoadFailed();

                        }

                        // Clearing before adding keeps list at one entry, which is the entry
                        // onSlideClick reads at index 0.
                        public void onMovieLoaded(MovieListEntity entity) {
                            Log.d("TVFragment", "onSuccess: Movie:List" + entity.getSlide());
                            list.clear();
                            list.add(entity);
                            setupAdapter();
                            loadingView.stopLoading();
                        }

                    });

        } else {
            CTMediaCloudRequest.getInstance().requestMovieListData(isChaiSang, String.valueOf(menuId),
                    shareMenuSiteId, AccountUtils.getMemberId(currentActivity),LocationUtils.getInstance().getAreas(),
                    MovieListEntity.class, new CmsSubscriber(currentActivity) {

                        @Override
                        public void onSuccess(Object obj) {
                            onMovieLoaded((MovieListEntity) obj);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Log.d("TVFragment", "onFailure: errStr=" + errorMsg.toString());
                            loadingView.showLoadFailed();
                        }

                        public void onMovieLoaded(MovieListEntity entity) {
                            Log.d("TVFragment", "onSuccess: Movie:List" + entity.getSlide());
                            list.clear();
                            list.add(entity);
                            setupAdapter();
                            loadingView.stopLoading();
                        }

                    });
        }
    }

    /**
     * Has no empty-list guard; its only caller is the success callback, which has just put one
     * entry in list. A new layout manager and adapter are created on every call, with false as the
     * fourth constructor argument.
     */
    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (isChaiSang) {
            adapter = new RecyclerViewAdapter(getActivity(), list, menuId, false, isChaiSang, shareMenuSiteId);
        } else {
            adapter = new RecyclerViewAdapter(getActivity(), list, menuId, false, shareMenuSiteId);
        }

        recyclerView.setAdapter(adapter);
        // Re-registered for each new adapter so that slide taps keep reaching onSlideClick.
        adapter.setTouchListener(this);

    }


    /**
     * First load: show the spinner, then request, using views that initView assigned.
     */
    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        loadData();
    }

    protected int getLayoutId() {
        return R.layout.fragment_tv;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns early when the first entity has no slide or an empty slide list. Otherwise it opens
     * PlayActivity with the slide's category, its contentid parsed to an int (a non-numeric value
     * throws NumberFormatException), and the menu and site ids.
     */
    @Override
    public void onSlideClick(int position) {
        Log.d("TVFragment", "onClick,onSlideClick: 幻灯片" + position + "被点击");
        if (list == null || list.get(0).getSlide() == null || list.get(0).getSlide().getLists().size() <= 0) {
            return;
        } else {
            Intent intent = new Intent(getActivity(), PlayActivity.class);
            if (isChaiSang) {
                intent.putExtra("isChaiSang", "isChaiSang");
            }
            intent.putExtra("category", list.get(0).getSlide().getLists().get(position).getCategory());
            intent.putExtra("contentid", Integer.parseInt(list.get(0).getSlide().getLists().get(position).getContentid()));
            intent.putExtra("menuid", menuId);
            intent.putExtra("share_menu_site_id", shareMenuSiteId);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Refresh callback from the layout. The request starts before refreshData calls c() and b(),
     * the reverse of MovieFragment's order.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.a.j refreshlayout) {
        loadData();
        refreshData();
    }

    private void refreshData() {
        refreshLayout.c();
        refreshLayout.b();
    }

    /**
     * adapter stays null until a load succeeds, hence the check before asking it to drop its
     * event-bus registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.a.j refreshlayout) {
    }
}
