package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.widget.SlidingTabLayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

/**
 * A menu's tabbed pages: a tab strip over a pager with one page per sub-menu ({@code createPageAdapter}). The menu
 * comes from the arguments ({@code entity}, with {@code pageTitle} and {@code changeViewByLink}), else it is the
 * first menu of the start configuration. Once the view is made, {@code menuHandler} (set by the subclass) is told
 * the menus are ready. Leaving a tab pauses its page, selecting one resumes it ({@link BaseFragment}'s tab hooks).
 */
public abstract class NewsContainers extends BaseFragment {
    protected MenuEntity menuEntity;
    protected List<MenuChildEntity> menuList = new ArrayList<>();
    protected String pageTitle;
    protected boolean changeViewByLink;
    protected Handler menuHandler;
    protected NewsPageAdapter pageAdapter;
    protected Fragment currentFragment;
    protected SlidingTabLayout tabStrip;
    protected View tabBar;
    protected View addMenuButton;
    protected boolean hasAttentionUpdate;
    protected ViewPager viewPager;

    protected abstract NewsPageAdapter createPageAdapter();

    protected abstract void initTabBar();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Values from the arguments come first. The start configuration is only a fallback when
        // they name no menu.
        Bundle args = getArguments();
        if (args != null) {
            menuEntity = (MenuEntity) args.getSerializable("entity");
            pageTitle = args.getString("pageTitle");
            changeViewByLink = args.getBoolean("changeViewByLink");
        }
        SplashMenuEntity splash = AppData.getInstance().getSplashMenuEntity(currentActivity);
        // The first menu is used only if no entity was handed in and the start configuration has
        // at least one menu.
        if (menuEntity == null && splash != null && splash.getMenu() != null && !splash.getMenu().isEmpty()) {
            menuEntity = splash.getMenu().get(0);
        }
        // A menu with no submenu leaves menuList empty, so the pager has no pages.
        if (menuEntity != null && menuEntity.getSubmenu() != null) {
            menuList.addAll(menuEntity.getSubmenu());
        }
    }

    @Override
    protected void initView(View view) {
        tabBar = findView(R.id.news_tab_bar);
        tabStrip = findView(R.id.news_tab_strip);
        addMenuButton = findView(R.id.news_add_menu);
        viewPager = findView(R.id.news_view_pager);
        // The adapter is set before the strip gets the pager, so the strip has pages to make tabs
        // from.
        pageAdapter = createPageAdapter();
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The old page is paused before the new one resumes. currentFragment is null
                // before the first selection, so the first switch only resumes. The instanceof
                // check also skips pages that are not BaseFragment.
                if (currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).onTabPauseFragment();
                }
                currentFragment = pageAdapter.getFragmentAt(position);
                if (currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).onTabResumeFragment();
                }
            }
        });
        // This runs after the pager and strip are wired, so the subclass can use tabStrip and
        // viewPager here.
        initTabBar();
    }

    @Override
    protected void afterViewInit() {
        // Message 0 tells the subclass that the menus are ready. With no handler set, nobody is
        // told.
        if (menuHandler != null) {
            menuHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
