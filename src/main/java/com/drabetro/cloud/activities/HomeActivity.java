/*
 * Loads the app menus at start and again on each retry from the failed view, then builds the two
 * tab pages once. showPages adds both fragments in one transaction, tagged "news" and "video",
 * with the video page hidden. onClick then swaps which one is shown and which tab is selected. The
 * fields newsPage and videoPage stay null until the pages are built, so a tab tap before then does
 * nothing.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.fragments.FiveHomeNewsContainers;
import com.drabetro.cloud.fragments.TVFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import yugan.jxtvcn.jxntv.R;

/**
 * The app's home: the app's menus from the content server (kept as the start configuration, {@link AppData}), shown
 * as two tabs: the news home ({@link FiveHomeNewsContainers} over the first menu) and the video channel
 * ({@link TVFragment} over the menu of type {@code pptv}).
 */
public class HomeActivity extends BaseFragmentActivity {
    static final String VIDEO_MENU_TYPE = "pptv";
    private LoadingView loadingView;
    private TextView newsTab;
    private TextView videoTab;
    private Fragment newsPage;
    private Fragment videoPage;

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        newsTab = findView(R.id.tab_news);
        videoTab = findView(R.id.tab_video);
        newsTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadMenus();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadMenus();
    }

    private void loadMenus() {
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestAppMenu(SplashMenuEntity.class, new CmsSubscriber<SplashMenuEntity>(this) {
            @Override
            public void onSuccess(SplashMenuEntity menus) {
                // The same reply is stored under both keys, as the menu and as the start
                // configuration.
                AppData.getInstance().save(activity, AppData.SPLASH_MENU, menus);
                AppData.getInstance().save(activity, AppData.SPLASH_START, menus);
                showPages(menus);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the copy from an earlier load is shown if there is one. Otherwise the
                // failed view appears, and tapping it runs loadMenus again.
                SplashMenuEntity saved = AppData.getInstance().getSplashMenuEntity(activity);
                if (saved != null) {
                    showPages(saved);
                } else {
                    loadingView.showLoadFailed();
                }
            }
        });
    }

    private void showPages(SplashMenuEntity menus) {
        loadingView.stopLoading();
        // After recreation the tagged fragments are already in the manager while the fields are
        // null. This adopts them and sets the tabs from the video page's hidden state instead of
        // adding duplicates. It relies on "video" existing whenever "news" does, since both are
        // added together.
        if (newsPage == null && getSupportFragmentManager().findFragmentByTag("news") != null) {
            newsPage = getSupportFragmentManager().findFragmentByTag("news");
            videoPage = getSupportFragmentManager().findFragmentByTag("video");
            videoTab.setSelected(!videoPage.isHidden());
            newsTab.setSelected(videoPage.isHidden());
            return;
        }
        // Once the pages exist, a later load does not rebuild them. A null menu list stops the
        // loading view and leaves the content empty.
        if (newsPage != null || menus.getMenu() == null) {
            return;
        }
        MenuEntity news = null;
        MenuEntity video = null;
        // The first menu of type pptv becomes the video menu and the first of any other type the
        // news menu; later ones are ignored. For types news, pptv, live, pptv, that picks entries
        // 0 and 1. Either one may stay null.
        for (MenuEntity menu : menus.getMenu()) {
            if (VIDEO_MENU_TYPE.equals(menu.getType())) {
                video = video == null ? menu : video;
            } else {
                news = news == null ? menu : news;
            }
        }
        Bundle newsArgs = new Bundle();
        newsArgs.putSerializable("entity", news);
        newsArgs.putString("pageTitle", news == null ? null : news.getName());
        newsPage = new FiveHomeNewsContainers();
        newsPage.setArguments(newsArgs);
        Bundle videoArgs = new Bundle();
        // With no video menu, TVFragment gets an empty argument bundle.
        if (video != null) {
            videoArgs.putInt("menu_id", video.getMenuid());
            videoArgs.putInt("share_menu_site_id", video.getShare_menu_site_id());
            videoArgs.putString("type", video.getType());
        }
        videoPage = new TVFragment();
        videoPage.setArguments(videoArgs);
        getSupportFragmentManager().beginTransaction().add(R.id.home_content, newsPage, "news")
                .add(R.id.home_content, videoPage, "video").hide(videoPage).commit();
        newsTab.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (newsPage == null) {
            return;
        }
        // Any view other than the video tab counts as the news tab.
        boolean video = v.getId() == R.id.tab_video;
        getSupportFragmentManager().beginTransaction().hide(video ? newsPage : videoPage)
                .show(video ? videoPage : newsPage).commit();
        newsTab.setSelected(!video);
        videoTab.setSelected(video);
    }
}
