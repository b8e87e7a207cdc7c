package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.TVFragment;
import com.drabetro.cloud.officialaccount.fragment.NewPublicPlatformFragment;

import java.util.List;

/**
 * The pages of the home page's news tabs (five-style): the follow tab (module 3008) lists the accounts the member
 * follows ({@link NewPublicPlatformFragment}); every other menu shows its channel page from the content server,
 * slides and module rows ({@link TVFragment}, the menu-driven page of this build).
 */
public class FiveNewsPageAdapter extends NewsPageAdapter {
    /**
     * Only a menu with this app id gets the follow page.
     */
    public static final int APP_ID_ATTENTION = 3008;

    public FiveNewsPageAdapter(FragmentManager fragmentManager, List<MenuChildEntity> menuList, String pageTitle,
                               boolean changeViewByLink) {
        super(fragmentManager, menuList, pageTitle, changeViewByLink);
    }

    @Override
    protected Fragment createFragment(MenuChildEntity menu) {
        // These argument keys are what the two fragments read, so changing a key breaks that page.
        Bundle args = new Bundle();
        Fragment fragment;
        if (menu.getAppid() == APP_ID_ATTENTION) {
            args.putSerializable("entity", menu);
            args.putBoolean("isHome", menu.isHome());
            // pageTitle is the page title given to the constructor.
            args.putString("pageSource", pageTitle);
            fragment = new NewPublicPlatformFragment();
        } else {
            // Every menu that is not the follow tab gets a TVFragment, made from its menu id, site
            // id and type.
            args.putInt("menu_id", menu.getMenuid());
            args.putInt("share_menu_site_id", menu.getSiteid());
            args.putString("type", menu.getType());
            fragment = new TVFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }
}
