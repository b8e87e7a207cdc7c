package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A RecyclerView that settles on one item at a time, as a pager does. */
public class RecyclerViewPager extends RecyclerView {
    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper takes over the view's fling listener, so setting another fling listener on
        // this view afterwards loses the snapping.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
