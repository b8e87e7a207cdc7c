/*
 * Lays items out in a line and lets a PagerSnapHelper settle each scroll on a single item,
 * reporting page changes to an OnViewPagerListener. The field drift keeps the last vertical scroll
 * delta: it sets the direction reported when a page is released, and a non-zero value stops the
 * first-page callback. Attaching to the window installs both the snap helper and the child
 * listener, so no callbacks arrive before then.
 */
package com.drabetro.cloud.blackvideoList.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabetro.cloud.blackvideoList.listener.OnViewPagerListener;

/**
 * A list that shows one item a page: a scroll comes to rest on a whole page, which the listener is told of
 * ({@code onPageSelected}); a page scrolled away is released ({@code onPageRelease}). The first page is selected
 * as soon as it is laid out.
 */
public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /**
     * Last dy given to scrollVerticallyBy: positive toward later items, negative toward earlier
     * ones, and 0 before any scroll.
     */
    private int drift;

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper needs the RecyclerView itself; this manager also registers for the
        // view's child attach and detach events.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(final View view) {
        // Matches only the lone first child before any scroll, which means the initial layout.
        // post defers the callback until that child is laid out. With a one-item list, isBottom is
        // reported true.
        if (listener != null && getChildCount() == 1 && getPosition(view) == 0 && drift == 0) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPageSelected(0, getItemCount() == 1);
                }
            });
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (listener != null) {
            // drift >= 0 means the list moved forward or has not moved, so the page is reported as
            // released for the next one.
            listener.onPageRelease(drift >= 0, getPosition(view));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            // findSnapView gives the child the helper settled on; with no children it is null and
            // nothing is reported.
            View page = snapHelper.findSnapView(this);
            if (page != null) {
                int position = getPosition(page);
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before delegating, because children detached during this very scroll report their
        // release with its direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
