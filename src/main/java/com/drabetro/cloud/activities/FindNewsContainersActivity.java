/*
 * Shows a menu's name in a title strip of fixed height, with that menu's tabbed pages fragment in
 * a frame below it. The menu comes from a link's parsed bundle when the intent carries data, and
 * from the intent's extra otherwise. A null menu gives an empty title and a null entity and page
 * title for the fragment.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.FiveHomeNewsContainers;
import com.drabetro.cloud.helpers.DeepLinkHelper;

import yugan.jxtvcn.jxntv.R;

/**
 * A menu's page: the name of the menu it is handed (extra {@code MenuEntity}, or the menu a
 * {@code yugan://app?params=<json>} link names) over the menu's tabbed pages ({@link FiveHomeNewsContainers}).
 */
public class FindNewsContainersActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When getData is non-null, the extra is never read, even if it is set.
        MenuEntity menu = (MenuEntity) (intent.getData() != null ? DeepLinkHelper.parseLinkBundle(intent).getSerializable("MenuEntity")
                : intent.getSerializableExtra("MenuEntity"));
        TextView title = new TextView(this);
        title.setText(menu == null ? "" : menu.getName());
        setContentView(title);
        // This one height sets both the title's height and the pages frame's top margin, so the
        // pages start just under the title.
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        title.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
        FrameLayout pages = new FrameLayout(this);
        pages.setId(R.id.news_containers);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = titleHeight;
        addContentView(pages, params);
        // On recreation the fragment manager restores the fragment into the frame with id
        // news_containers by itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FiveHomeNewsContainers containers = new FiveHomeNewsContainers();
            Bundle args = new Bundle();
            args.putSerializable("entity", menu);
            args.putString("pageTitle", menu == null ? null : menu.getName());
            containers.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.news_containers, containers).commit();
        }
    }
}
