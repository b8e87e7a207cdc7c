package com.drabetro.cloud.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a news container, one per sub-menu (titled with the menu's name): {@link #createFragment} makes a
 * menu's page; {@link #setMenuList} replaces the menus (the pages are made again).
 */
public abstract class NewsPageAdapter extends FragmentStatePagerAdapter {
    protected List<MenuChildEntity> menuList;
    protected final String pageTitle;
    protected final boolean changeViewByLink;
    private final List<Fragment> fragments = new ArrayList<>();

    public NewsPageAdapter(FragmentManager fragmentManager, List<MenuChildEntity> menuList, String pageTitle,
                           boolean changeViewByLink) {
        super(fragmentManager);
        // Copied so later changes to the caller's list leave the page count alone until
        // setMenuList is called.
        this.menuList = new ArrayList<>(menuList);
        this.pageTitle = pageTitle;
        this.changeViewByLink = changeViewByLink;
    }

    /** The page of one menu. */
    protected abstract Fragment createFragment(MenuChildEntity menu);

    public void setMenuList(List<MenuChildEntity> menuList) {
        this.menuList = new ArrayList<>(menuList);
        // Cleared so getFragmentAt gives null for pages the pager has not made again from the new
        // menus.
        fragments.clear();
        notifyDataSetChanged();
    }

    /** The page made for position {@code position}, or null when the pager has not asked for it yet. */
    public Fragment getFragmentAt(int position) {
        return position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        // Pads with nulls so set() works when the pager asks out of order: asking for position 2
        // first gives [null, null, page].
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        Fragment fragment = createFragment(menuList.get(position));
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuList.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
