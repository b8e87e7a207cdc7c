/*
 * Builds one text tab per page of a ViewPager's adapter and keeps their size and colour in step
 * with the pager's current page. It also draws the selection indicator and the update dots in its
 * own onDraw. Page i is always child i of tabsContainer, and both updateTabStyles and onDraw rely
 * on that. setViewPager must come first, since notifyDataSetChanged, setCurrentItem and the tab
 * taps all use viewPager without a null check.
 */
package com.drabetro.cloud.widget.SlidingTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;

import java.util.HashSet;
import java.util.Set;

import yugan.jxtvcn.jxntv.R;

/**
 * The tab strip of a {@link ViewPager}: one tab per page with the page's title; a tap selects the page. The
 * selected tab is in the theme's colour and its own text size, with an indicator line under it; a tab given an
 * update ({@link #setUpdateNum}) shows a red dot.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * One TextView per page, in page order, inside the scroll view.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Page positions marked for a dot; nothing here removes one, and positions with no tab are
     * skipped when drawing.
     */
    private final Set<Integer> updates = new HashSet<>();
    private ViewPager viewPager;
    /**
     * Text sizes are in sp; the indicator sizes below are in dp and converted by dp() at draw
     * time.
     */
    private float selectTextSize = 17;
    private float unSelectTextSize = 15;
    private float indicatorWidth = 20;
    private float indicatorHeight = 2;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips its own onDraw by default; without this the indicator and dots would
        // never appear.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        // WRAP_CONTENT width lets the strip grow wider than the screen so it can scroll.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Restyles the tabs when the page changes by swiping, not only by a tap.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
            }
        });
        // Builds the tabs at once, so the pager's adapter should already be set; with no adapter
        // the count is 0 and the strip stays empty.
        notifyDataSetChanged();
    }

    /** Makes the tabs again from the pager's pages. */
    public void notifyDataSetChanged() {
        // Clearing first makes a repeated call replace the tabs instead of adding to them; dot
        // positions are kept.
        tabsContainer.removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Styling runs after every tab exists, so the current page's tab gets the selected look.
        updateTabStyles();
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
        // Restyles even when the position is unchanged, a case in which the pager does not call
        // onPageSelected.
        updateTabStyles();
    }

    /** Shows the update dot on the tab at {@code position}. */
    public void setUpdateNum(int position) {
        updates.add(position);
        invalidate();
    }

    public void setTextsize(float sp) {
        selectTextSize = sp;
        unSelectTextSize = sp;
        updateTabStyles();
    }

    public void setSelectTextSize(float sp) {
        selectTextSize = sp;
        updateTabStyles();
    }

    public void setUnSelectTextSize(float sp) {
        unSelectTextSize = sp;
        updateTabStyles();
    }

    public void setIndicatorWidth(float dp) {
        indicatorWidth = dp;
        invalidate();
    }

    public void setIndicatorHeight(float dp) {
        indicatorHeight = dp;
        invalidate();
    }

    private void updateTabStyles() {
        // -1 matches no tab, so before a pager is set every tab gets the unselected style.
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // SP units make the sizes follow the user's font scale.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == current ? selectTextSize : unSelectTextSize);
            tab.setTextColor(i == current ? ActivityUtils.getThemeColor(getContext())
                    : getResources().getColor(R.color.color_666666));
        }
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index with no tab, for example current item 0 with an empty
        // adapter.
        View selected = viewPager == null ? null : tabsContainer.getChildAt(viewPager.getCurrentItem());
        if (selected != null) {
            paint.setColor(ActivityUtils.getThemeColor(getContext()));
            // A tab from 100 to 180 px gives a centre of 140; with width 20 dp, height 2 dp and
            // density 2, the bar spans 120 to 160 px across the bottom 4 px.
            float center = (selected.getLeft() + selected.getRight()) / 2f;
            canvas.drawRect(center - dp(indicatorWidth) / 2, getHeight() - dp(indicatorHeight),
                    center + dp(indicatorWidth) / 2, getHeight(), paint);
        }
        paint.setColor(getResources().getColor(R.color.color_e84827));
        for (int position : updates) {
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Dot of radius 3 dp, centred 6 dp in from the tab's right edge and 6 dp down from
                // the top.
                canvas.drawCircle(tab.getRight() - dp(6), dp(6), dp(3), paint);
            }
        }
    }
}
