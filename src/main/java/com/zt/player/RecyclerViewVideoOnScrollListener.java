/*
 * Listens to one RecyclerView's scrolling and releases the shared IjkVideoPlayerManager player
 * once the item it plays leaves the visible range. Every scroll callback is still passed to the
 * parent listener built from the ImageLoader and pause flags.
 */
package com.zt.player;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerViewVideoOnScrollListener extends PauseOnRecyclerViewScrollListener {

    private RecyclerView recyclerView;

    public RecyclerViewVideoOnScrollListener(RecyclerView recyclerView, ImageLoader imageLoader,
        boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Acts only for the list the manager last played in, and never while the player is full
        // screen, so scrolling some other list does not stop playback.
        if (this.recyclerView == null || this.recyclerView != IjkVideoPlayerManager.getInstance().getRecyclerView()
            || IjkVideoPlayerManager.getInstance().isFullScreen()) {
            return;
        }

        // Assumes a LinearLayoutManager; any other layout manager makes this cast throw.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
        int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPos = linearLayoutManager.findLastVisibleItemPosition();

        // release the player once its item has scrolled out of the visible range
        if (IjkVideoPlayerManager.getInstance().currPos < firstPos
            || IjkVideoPlayerManager.getInstance().currPos > lastPos) {
            IjkVideoPlayerManager.getInstance().release();
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
