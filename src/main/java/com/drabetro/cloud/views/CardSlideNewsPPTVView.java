/*
 * Builds a horizontal RecyclerView and picks one of two adapters at construction, registering
 * itself as that adapter's item listener. setSlideData hands the slide entity's list to the
 * adapter. Taps come back through onSlideItemClick and are forwarded to the SingleTouchListener if
 * one is set. The adapter choice is fixed for the view's life.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabetro.cloud.adapters.BaseSlideAdapter;
import com.drabetro.cloud.adapters.CardSlideNewsPPTVAdapter;
import com.drabetro.cloud.adapters.FiveSlideNewsViewAdapter;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.SingleTouchListener;

/**
 * The slide row of a video channel: its slides side by side, one page at a time. As cards
 * ({@link CardSlideNewsPPTVAdapter}), or, made with {@code five} true, full-width five-style slides
 * ({@link FiveSlideNewsViewAdapter}). A tap on a slide reaches the {@link SingleTouchListener}.
 */
public class CardSlideNewsPPTVView extends FrameLayout implements BaseSlideAdapter.SlideItemListener {
    private final BaseSlideAdapter adapter;
    private SingleTouchListener touchListener;

    public CardSlideNewsPPTVView(Context context) {
        this(context, false);
    }

    public CardSlideNewsPPTVView(Context context, boolean five) {
        super(context);
        // The params are RecyclerView's type, matching a parent RecyclerView that lays this view
        // out as a row: full width, as tall as its content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView pages = new RecyclerView(context);
        pages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Settles on a single page after each scroll or fling, which gives the one-slide-at-a-time
        // paging.
        new PagerSnapHelper().attachToRecyclerView(pages);
        if (five) {
            FiveSlideNewsViewAdapter fiveAdapter = new FiveSlideNewsViewAdapter(context);
            fiveAdapter.setListener(this);
            adapter = fiveAdapter;
        } else {
            CardSlideNewsPPTVAdapter cardAdapter = new CardSlideNewsPPTVAdapter(context);
            cardAdapter.setListener(this);
            adapter = cardAdapter;
        }
        pages.setAdapter(adapter);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSingleTouchListener(SingleTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Replaces the adapter's items with the entity's list; slide must not be null.
     */
    public void setSlideData(SlideNewsEntity slide) {
        adapter.setItems(slide.getLists());
    }

    /**
     * Positions are the adapter's; with no touch listener set, the tap is dropped.
     */
    @Override
    public void onSlideItemClick(int position) {
        if (touchListener != null) {
            touchListener.onSlideClick(position);
        }
    }
}
