/*
 * Builds the message screen: a white status bar, a back button that closes the activity, and a
 * ViewPager with two tabs, push messages and system messages, labelled by a TabPageIndicator.
 * initView gives the pager its adapter before handing the pager to the indicator, which reads the
 * tab count and titles from that adapter.
 */
package com.drabetro.cloud.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.helpers.StatusBarUtil;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import yugan.jxtvcn.jxntv.R;

public class MessageActivity extends BaseFragmentActivity {
    private TextView backButton;
    private ViewPager viewPager;
    private TabPageIndicator indicator;

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarTint(this, Color.WHITE, true);
    }

    @Override
    protected void initView() {
        backButton = (TextView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, backButton, R.string.text_icon_back, R.color.color_333333, true);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The pager must already have its adapter here, because the indicator builds its tabs from
        // the adapter's count and page titles.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
            // The animation is applied right after finish(), so it is used for the activity's
            // exit.
            AnimationUtil.setActivityAnimation(this, 1);
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity;
    }

    /**
     * Two-page adapter whose fragments are created once in the constructor, so getItem hands out
     * the same instances: index 0 is push messages and index 1 is system messages.
     */
    private class MessagePagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles come from the outer activity's resources when the adapter is built, and their
         * order must match the fragments list.
         */
        private final String[] titles = new String[]{
                MessageActivity.this.getResources().getString(R.string.push_message),
                MessageActivity.this.getResources().getString(R.string.system_message)
        };
        private List<BaseFragment> fragments = new ArrayList<>();

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
            fillFragments();
        }

        private void fillFragments() {
            fragments.clear();
            PushNotifyFragment pushNotifyFragment = new PushNotifyFragment();
            fragments.add(pushNotifyFragment);

            SystemNotifyFragment systemNotifyFragment = new SystemNotifyFragment();
            fragments.add(systemNotifyFragment);
        }

        @Override
        public int getCount() {
            // fragments is only assigned at its declaration, so in practice this returns 2.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the titles array fall back to the first title; for example, position
            // 2 returns the push-message title.
            return position < titles.length ? titles[position] : titles[0];
        }
    }
}
