/*
 * Supplies pages to a pager from a list of platform fragments, through the lazy fragment base
 * adapter. The count and the items are read directly from the list the caller supplied, which is
 * kept by reference.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.drabetro.cloud.adapters.LazyFragmentPagerAdapter;
import com.drabetro.cloud.officialaccount.fragment.NewPublicPlatformFragment;

import java.util.List;

public class PlatformOutPagerAdapter extends LazyFragmentPagerAdapter {
    private List<NewPublicPlatformFragment> fragments;

    public PlatformOutPagerAdapter(FragmentManager fm, List<NewPublicPlatformFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * POSITION_NONE makes the pager treat every current page as removed when notifyDataSetChanged
     * is called, so it asks getItem for the pages again.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
