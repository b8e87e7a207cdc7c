package com.drabetro.cloud.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pager adapter of the app's tabbed screens: a tab's fragment is made ({@code getItem}) only when the pager
 * first shows it or its neighbour, and is kept, detached, when the pager lets it go.
 */
public abstract class LazyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The manager finds a kept fragment again by the pager id and the position's item id, so
     * getItem is not called again for it.
     */
    public LazyFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
