/*
 * Presents the movie channel: it fetches one MovieListEntity through CTMediaCloudRequest and
 * renders it with a RecyclerViewAdapter inside a SmartRefreshLayout, with search, filter and
 * history controls above the list. The menu and site ids that initData reads from the arguments
 * flow into the search view, every request and every Intent this screen starts. afterViewInit, a
 * retry tap on the failed state and the refresh layout's call to a(...) all go through
 * loadMovieList. On success, loadMovieList replaces movieList and rebuilds the adapter. The
 * adapter reports slide taps back through onSlideClick, which opens PlayActivity for that slide.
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
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import m.framework.b.f;

import yugan.jxtvcn.jxntv.R;

/**
 * Implements d so that initView can hand this fragment to refreshLayout, and SlideClickListener so
 * that each adapter it builds can route slide taps to onSlideClick.
 */
public class MovieFragment extends BaseFragment implements SlideClickListener, d {

    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Holds at most one entry, because each successful load clears it and adds the single returned
     * MovieListEntity. setupAdapter and onSlideClick both read index 0.
     */
    private List<MovieListEntity> movieList = new ArrayList();
    private String type = "";
    /**
     * Starts false. When true, loads use the request overload that takes this flag, the adapter
     * gets the flag, and launched screens receive an isChaiSang extra.
     */
    private boolean isChaiSang=false;
    private TopSearchView searchView;
    private SmartRefreshLayout refreshLayout;
    private LoadingView loadingView;
    private int menuId;
    private int shareMenuSiteId;
    private LinearLayout searchLayout;
    private LinearLayout filterLayout;
    private LinearLayout historyLayout;
    private ImageView iconHistory;
    /**
     * Sent to FilterActivity under both the category and the pptvtype extras.
     */
    private String category="";

    /**
     * Bundle.getInt yields 0 for a missing key, so an absent id becomes 0 rather than failing.
     * type and category are fixed to movie here and consumed by initView.
     */
    protected void initData(Bundle savedInstanceState) {
        shareMenuSiteId=getArguments().getInt("share_menu_site_id");
        menuId = getArguments().getInt("menu_id");
        category="movie";
        type="movie";


    }


    /**
     * Only binds views and wires listeners; the first request is left to afterViewInit.
     * searchLayout must be looked up before setupSearchLayout runs. loadingView and recyclerView
     * must be assigned here before any load callback touches them.
     */
    protected void initView(View view) {
        searchView=(TopSearchView)findView(R.id.search_view);
        searchView.setSearchLayoutColor(R.drawable.shape_search_view);
        searchView.setSearchColor(R.color.color_movie_selected_textcolor);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // The casts here and on the next line select which overload of a receives the argument;
        // refresh callbacks then arrive in a(...) below.
        refreshLayout.a((d) this);
        refreshLayout.a((g) new ClassicsHeader(getActivity()).c(getResources().getColor(R.color.color_movie_background)));
        refreshLayout.a(new ClassicsFooter(getActivity()));
        loadingView =(LoadingView) findView(R.id.loading_view);
        searchLayout=(LinearLayout)findView(R.id.llSearch);
        searchView.setType(type);
        searchView.setMenuId(menuId);
        searchView.setCategory("movie");
        if(isChaiSang){
            searchView.setPPTVSiteId(true);
        }
        else{
            searchView.setPPTVSiteId(false);
        }
        // A tap on the failed state shows the spinner again and repeats the whole request, so the
        // list is rebuilt exactly as on the first load.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadingView.startLoading();
                loadMovieList();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.rv);
        // Every row gets a 5-unit divider in R.color.divide, and edge inclusion is switched off
        // again on each call.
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
        // Relies on searchLayout, assigned above, to apply the width-scaled height.
        setupSearchLayout();
        filterLayout=(LinearLayout)findView(R.id.ll_Filter);
        // Sends the same category value as both category and pptvtype, plus the menu and site ids.
        // isChaiSang is only added when true, so otherwise FilterActivity finds the extra missing
        // rather than false.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),FilterActivity.class);
                if (isChaiSang) {
                    intent.putExtra("isChaiSang", isChaiSang);
                }
                intent.putExtra("category",category);
                intent.putExtra("pptvtype",category);
                intent.putExtra("menuid",menuId);
                intent.putExtra("share_menu_site_id",shareMenuSiteId);
                startActivity(intent);
            }
        });
        historyLayout=(LinearLayout) findView(R.id.ll_History);
        iconHistory=(ImageView)findView(R.id.iv_History);
        // Only the site id is passed here; unlike the filter button, no menu id or category is
        // sent.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),HistoryActivity.class);
                intent.putExtra("share_menu_site_id",shareMenuSiteId);
                startActivity(intent);
            }
        });

    }

    /**
     * Issues one list request carrying the menu id as a string, the site id, the current member id
     * and the location areas. The two branches differ only in whether isChaiSang leads the
     * argument list. Each success clears and refills movieList, so when several requests overlap,
     * the last success to arrive decides what is shown.
     */
    private void loadMovieList() {
        if(!isChaiSang){
            CTMediaCloudRequest.getInstance().requestMovieListData(String.valueOf(menuId),shareMenuSiteId,
                    AccountUtils.getMemberId(currentActivity),LocationUtils.getInstance().getAreas(),
                    MovieListEntity.class, new CmsSubscriber(currentActivity){

                        @Override
                        public void onSuccess(Object obj) {
                            // The response is cast straight to MovieListEntity, matching the class
                            // token passed with the request.
                            onMovieLoaded((MovieListEntity) obj);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Log.d("MovieFragment", "onFailure: errStr=" + errorMsg.toString());
                            // Only the loading view changes on failure. movieList and the adapter
                            // keep whatever the previous successful load left, and the retry
                            // listener set in initView can start the load again.
                            loadingView.showLoadFailed();
                        }

                        // Clearing before adding keeps movieList at exactly one entity. The
                        // adapter is rebuilt before stopLoading, so the list is populated by the
                        // time the spinner goes away.
                        public void onMovieLoaded(MovieListEntity entity) {
                            Log.d("MovieFragment", "onSuccess: Movie:List" + entity.getSlide());
                            movieList.clear();
                            movieList.add(entity);
                            setupAdapter();
                            loadingView.stopLoading();
                        }

                    });

        }
        else{
            // Same request with isChaiSang as the first argument; the callbacks below repeat the
            // ones above.
            CTMediaCloudRequest.getInstance().requestMovieListData(isChaiSang,String.valueOf(menuId),shareMenuSiteId,
                    AccountUtils.getMemberId(currentActivity),LocationUtils.getInstance().getAreas(),
                    MovieListEntity.class, new CmsSubscriber(currentActivity){

                        @Override
                        public void onSuccess(Object obj) {
                            onMovieLoaded((MovieListEntity) obj);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Log.d("MovieFragment", "onFailure: errStr=" + errorMsg.toString());
                            loadingView.showLoadFailed();
                        }

                        public void onMovieLoaded(MovieListEntity entity) {
                            Log.d("MovieFragment", "onSuccess: Movie:List" + entity.getSlide());
                            movieList.clear();
                            movieList.add(entity);
                            setupAdapter();
                            loadingView.stopLoading();
                        }

                    });


        }

    }

    private void setupSearchLayout() {
        // 搜索栏高度随屏幕宽度等比缩放
        LinearLayout.LayoutParams searchParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        searchParams.width = f.a(getActivity());
        // Example: a width of 1080 gives a height of (int)(1080 / 9.85) = 109, with the cast
        // dropping the fraction.
        searchParams.height = (int) (searchParams.width /9.85);
        searchLayout.setLayoutParams(searchParams);
    }

    /**
     * Builds a fresh vertical LinearLayoutManager and a new adapter on every successful load
     * instead of updating the old ones. The size guard makes it do nothing while movieList is
     * empty. The fourth constructor argument is true here, whereas TVFragment passes false.
     */
    private void setupAdapter() {
        if(movieList!=null&&movieList.size()>0){
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            if(isChaiSang){
                adapter = new RecyclerViewAdapter(getActivity(), movieList, menuId, true,isChaiSang,shareMenuSiteId);
            }
            else{
                adapter = new RecyclerViewAdapter(getActivity(), movieList,menuId,true,shareMenuSiteId);
            }

            recyclerView.setAdapter(adapter);

            // Has to be repeated for each new adapter instance, since the listener belongs to the
            // adapter and not to the RecyclerView.
            adapter.setTouchListener(this);
        }

    }

    /**
     * Calls the refresh layout's c() and then b(); a(...) runs this before issuing the new
     * request.
     */
    private void refreshData() {
        refreshLayout.c();
        refreshLayout.b();
    }

    /**
     * First load: show the spinner, then request. This depends on initView having assigned
     * loadingView and recyclerView.
     */
    protected void afterViewInit() {
        loadingView.startLoading();
        loadMovieList();
    }

    protected int getLayoutId() {
        return R.layout.movie_fragment;
    }


    public void onClick(View v) {

    }

    /**
     * Called by the refresh layout this fragment was registered with in initView. The layout's c()
     * and b() calls come first, and the new list request is issued after them.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.a.j refreshLayout) {
        Log.d("MovieFragment", "onRefresh: ");
        refreshData();
        loadMovieList();
    }

    /**
     * Opens PlayActivity for the slide at position in the first entity's slide list, and returns
     * early when that entity has no slide or its list is empty. contentid is parsed from its
     * string form with Integer.parseInt, so a non-numeric id throws NumberFormatException.
     */
    @Override
    public void onSlideClick(int position) {
        Log.d("MovieFragment", "onClick,onSlideClick: 幻灯片" + position + "被点击");
        if (movieList == null || movieList.get(0).getSlide() == null||movieList.get(0).getSlide().getLists().size()<=0) {
            return;
        }
        else{
            Intent intent=new Intent(getActivity(), PlayActivity.class);
            if(isChaiSang){
                // Here isChaiSang travels as a string extra, whereas the filter button sends it as
                // a boolean.
                intent.putExtra("isChaiSang","isChaiSang");
            }
            intent.putExtra("category",movieList.get(0).getSlide().getLists().get(position).getCategory());
            intent.putExtra("contentid",Integer.parseInt(movieList.get(0).getSlide().getLists().get(position).getContentid()));
            intent.putExtra("menuid",menuId);
            intent.putExtra("share_menu_site_id",shareMenuSiteId);
            getActivity().startActivity(intent);
        }


    }
}
