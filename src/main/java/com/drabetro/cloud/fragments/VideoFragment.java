/*
 * Lists the episodes of the item being played and keeps that list in step with playback through
 * EventBus. A sticky TvEntity delivered to getTvData supplies the details entity, marks its first
 * episode as selected, chooses a PlayAdapter setup by content type and attaches it. An episode tap
 * posts a PlayEntity carrying its index, and PlayNextEntity events move the highlight. tvEpisodes
 * holds that one details entity and is shared by the adapter, the highlight logic and the share
 * dialog. getTvData has to run before getPlayNext or a share tap, because both read
 * tvEpisodes.get(0).
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.adapters.ItemDividerDecoration;
import com.drabetro.cloud.adapters.PlayAdapter;
import com.drabetro.cloud.entities.MovieEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PPTVDetailsEntity;
import com.drabetro.cloud.entities.PlayEntity;
import com.drabetro.cloud.entities.PlayNextEntity;
import com.drabetro.cloud.entities.TvEntity;
import com.drabetro.cloud.views.ShareDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class VideoFragment extends HeaderViewPagerFragment {
    private RecyclerView recyclerView;
    private PlayAdapter adapter;
    private ShareDialog shareDialog;
    /**
     * Overwritten with the tapped index on each episode tap.
     */
    private int selectedIndex = 0;
/**
 * Chooses the ShareDialog's second argument in showShareDialog: -8 when this is 2, otherwise 2.
 */
private int screenType=0;
    private List<PPTVDetailsEntity> pptvEpisodes = new ArrayList<>();
    private List<PPTVDetailsEntity> tvEpisodes = new ArrayList<>();
    /**
     * Set true when the entity's type or category matches the variety values, then passed to the
     * adapter's variety setters.
     */
    private boolean isVariety = false;

    public static VideoFragment newInstance() {
        VideoFragment videoFragment = new VideoFragment();
        return videoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // 事件按方法名分发到下面的同名方法
        EventBus.getDefault().register(this, "getMovieData", MovieEntity.class);
        EventBus.getDefault().register(this, "getPlayNext", PlayNextEntity.class);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Episode rows get a 2-unit divider, thinner than the 5-unit one on the list screens.
        recyclerView.addItemDecoration(new ItemDividerDecoration() {
            @Override
            public Divider getDivider(int position) {
                ColorDivider builder = new ColorDivider();
                builder.color = getResources().getColor(R.color.divide);
                builder.size = 2;
                return builder;
            }
        });
        // Registered after recyclerView is assigned, because a sticky registration can deliver an
        // already-posted TvEntity to getTvData at once, and that handler attaches the adapter to
        // recyclerView.
        EventBus.getDefault().registerSticky(this, "getTvData", TvEntity.class);
        return view;
    }

    /**
     * Attaches the adapter that getTvData built, using a fresh vertical layout manager, and then
     * installs the item listener. adapter must be non-null, which holds because getTvData is the
     * only caller.
     */
    private void setupAdapter() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(new PlayAdapter.PlayItemListener() {
            @Override
            public void onEpisodeSelected(View itemView, int index) {
                Log.d("VideoFragment", "onSelectClick: " + index);
                // Broadcasts the tapped index on the default bus as a PlayEntity.
                EventBus.getDefault().post(new PlayEntity(index));
                selectedIndex = index;
            }

            @Override
            public void onItemAction(View itemView, int actionCode) {
                Log.d("VideoFragment", "onShareClick: ");
                showShareDialog();
            }


        });


    }

    /**
     * Fills a NewsDetailEntity from the first details entity: its pptv play link and horizontal
     * poster become the share URL and image, alongside its title, its description and a fixed
     * contentid of 1. The dialog is anchored at the bottom centre of the activity's picdetail_main
     * view, so the hosting activity needs that id.
     */
    private void showShareDialog() {
        shareDialog = new ShareDialog(getActivity(), screenType == 2 ? -8 : 2);
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setShare_url(tvEpisodes.get(0).getPptv().getAPPplayLink());
        newsDetailEntity.setShare_image(tvEpisodes.get(0).getPptv().getHorizontalPoster());
        newsDetailEntity.setTitle(tvEpisodes.get(0).getTitle());
        newsDetailEntity.setSummary(tvEpisodes.get(0).getDescription());
        newsDetailEntity.setContentid("1");
        shareDialog.setShareData(newsDetailEntity, true, true);
        shareDialog.refreshView();
        shareDialog.showAtLocation(getActivity().findViewById(R.id.picdetail_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Null events are ignored. Otherwise the single details entity replaces tvEpisodes, and its
     * first detail entry is marked clicked when a detail list exists. The type chooses the
     * adapter: the first escaped string or show selects variety mode; the second escaped string,
     * movie or shortvideo selects the plain constructor; anything else, for example tv, gets the
     * episode constructor plus setData.
     */
    public void getTvData(TvEntity entity) {
        if (entity == null) return;
        Log.d("VideoFragment", "getTvData: " + entity.getType());
        Log.d("VideoFragment", "getTvData: " + entity.getEntity());
        tvEpisodes.clear();
        tvEpisodes.add(entity.getEntity());
        //设置初始选中状态
        PPTVDetailsEntity tvEntity = tvEpisodes.get(0);
        if (tvEntity.getPptv() != null && tvEntity.getPptv().getDetail() != null && tvEntity.getPptv().getDetail().size() > 0) {
            tvEntity.getPptv().getDetail().get(0).setIsClick(1);
        }
        if (entity.getType().equals("\u7efc\u827a") || entity.getType().equals("show")) {
            isVariety = true;
            adapter = new PlayAdapter(getActivity(), tvEpisodes, true, isVariety);
            adapter.setDataWithVariety(tvEpisodes, true, isVariety);
        } else if (entity.getType().equals("\u7535\u5f71") || "movie".equals(entity.getType())
                || "shortvideo".equals(entity.getType()))
            adapter = new PlayAdapter(getActivity(), tvEpisodes);
        else {
            adapter = new PlayAdapter(getActivity(), tvEpisodes, true);
            adapter.setData(tvEpisodes, true);
        }
        setupAdapter();


    }

    /*
     * 切换到下一集时刷新选集状态
     * */
    public void getPlayNext(PlayNextEntity entity) {
        // The highlight is moved before the data is pushed back, so that the notifying setter the
        // adapter receives already carries the new isClick flags. The category chooses the variety
        // setter or the plain one.
        highlightEpisode(entity.getPosition());
        Log.d("VideoFragment", "getPlayNext: " + entity.getPosition());
        Log.d("VideoFragment", "getPlayNext: isClick=" + tvEpisodes.get(0).getPptv().getDetail().get(entity.getPosition()).getIsClick());

        if (entity.getCategory().equals("\u7efc\u827a") || entity.getCategory().equals("show")) {
            isVariety = true;
            adapter.setDataWithVarietyAndNotify(tvEpisodes, true, isVariety);
        } else {
            adapter.setDataAndNotify(tvEpisodes, true);
        }


    }

    /**
     * Sets isClick to 1 at position and 0 everywhere else in the first entity's detail list. For
     * example, a size of 3 and position 1 give 0, 1, 0. A position outside the list leaves every
     * entry at 0.
     */
    private void highlightEpisode(int position) {
        for (int i = 0; i < tvEpisodes.get(0).getPptv().getDetail().size(); i++) {
            if (i == position) {
                tvEpisodes.get(0).getPptv().getDetail().get(position).setIsClick(1);
            } else {
                tvEpisodes.get(0).getPptv().getDetail().get(i).setIsClick(0);
            }
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (adapter != null)
            adapter.unregisterEventBus();
        super.onDestroy();
    }

    public void getMovieData(MovieEntity entity) {
    }
}
