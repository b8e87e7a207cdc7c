package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A {@link RecyclerViewWithHeaderFooter} (a vertical list unless {@link #setLinearLayoutManager} gives another
 * manager) that is refreshed by a pull down; with scroll load enabled, scrolling to its last row loads more.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBases<RecyclerViewWithHeaderFooter> {
    private RecyclerView.OnScrollListener scrollListener;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loads more only while scrolling toward the end with scroll load enabled and the last row
        // shown. pullUpLoad itself still skips while a load or refresh runs or nothing more is
        // left.
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isScrollLoadEnabled() && dy > 0 && isLastRowVisible()) {
                    pullUpLoad();
                }
            }
        });
    }

    @Override
    protected RecyclerViewWithHeaderFooter createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerViewWithHeaderFooter recyclerView = new RecyclerViewWithHeaderFooter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    public void setLinearLayoutManager(LinearLayoutManager layoutManager) {
        getRefreshableView().setLayoutManager(layoutManager);
    }

    /** The list's scroll listener besides the load on scrolling (one at a time, as set last). */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Only the listener set last through this method stays attached. The load listener added
        // in the constructor is never removed here.
        if (scrollListener != null) {
            getRefreshableView().removeOnScrollListener(scrollListener);
        }
        scrollListener = listener;
        getRefreshableView().addOnScrollListener(listener);
    }

    /**
     * Count and position both come from the adapter set on the view, header rows included, so they
     * agree. Managers that are not linear, a missing adapter and an empty list give false.
     */
    private boolean isLastRowVisible() {
        RecyclerView.LayoutManager manager = getRefreshableView().getLayoutManager();
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        return manager instanceof LinearLayoutManager && adapter != null && adapter.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }
}
