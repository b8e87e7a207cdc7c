/*
 * Card strip with a title view and a horizontal RecyclerViewPager filled by an
 * IndividuationMovieAdapter, set up during construction. Follow-click listeners are forwarded to
 * the adapter. Two listeners held in fields scale card heights so that the centered card is full
 * height and its neighbours shrink to scale (0.8): one applies fixed scales after a layout change,
 * the other interpolates while scrolling.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.IndividuationMovieAdapter;

import yugan.jxtvcn.jxntv.R;

public class IndividuationMovieView extends RelativeLayout {
    private Context context;
    private TextView nameView;
    protected RecyclerViewPager recyclerViewPager;
    protected IndividuationMovieAdapter adapter;

    private OnCardSlideNewsViewItemClickListener cardSlideListener;

    public IndividuationMovieView(Context context) {
        super(context);
        init(context);
    }

    public IndividuationMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndividuationMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor funnels here; the recycler, its layout manager and adapter exist once this
     * returns, so listener setters can reach the adapter.
     */
    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.individuation_movie_view, this);
        nameView = (TextView) findViewById(R.id.individuation_movie_view_tv_name);
        recyclerViewPager = (RecyclerViewPager) findViewById(R.id.recycler_viewpager);
        setupRecycler();
    }


    protected void setupRecycler() {
        recyclerViewPager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new IndividuationMovieAdapter(context);
        recyclerViewPager.setAdapter(adapter);
        recyclerViewPager.setHasFixedSize(true);
        recyclerViewPager.setLongClickable(true);
    }

    public void setOnCardSlideNewsViewItemClickListener(OnCardSlideNewsViewItemClickListener cardSlideListener) {
        this.cardSlideListener = cardSlideListener;
    }

    public void setOnIndividuationMovieFollowClickListener(OnIndividuationMovieFollowClickListener individuationMovieFollowClickListener) {
        // Forwards the listener to the adapter; nothing is stored on this view.
        if (adapter != null) {
            adapter.setOnIndividuationMovieFollowClickListener(individuationMovieFollowClickListener);
        }
    }

    public interface OnCardSlideNewsViewItemClickListener {

    }


    public interface OnIndividuationMovieFollowClickListener {

    }

    /**
     * Vertical scale for off-center cards: 1 is full height, 0.8 is 80 percent.
     */
    protected float scale  = 0.8f;

    /**
     * After layout, fewer than 2 items leave the only card at full height; otherwise child 0 and
     * child 2 are shrunk and child 1, taken as the centered card, is full height.
     */
    protected OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View obj, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (adapter.getItemCount() < 2) {
                if (recyclerViewPager.getChildAt(0) != null) {
                    recyclerViewPager.getChildAt(0).setScaleY(1f);
                }
            } else {
                if (recyclerViewPager.getChildAt(0) != null) {
                    recyclerViewPager.getChildAt(0).setScaleY(scale);
                }
                if (recyclerViewPager.getChildAt(1) != null) {
                    recyclerViewPager.getChildAt(1).setScaleY(1f);
                }
                if (recyclerViewPager.getChildAt(2) != null) {
                    recyclerViewPager.getChildAt(2).setScaleY(scale);
                }
            }
        }
    };

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int childCount = recyclerViewPager.getChildCount();
            View first = recyclerViewPager.getChildAt(0);
            int firstItemWidth = first.getWidth();
            // Left edge that a card of the first child's width would have if centered; a 1000 px
            // pager with a 600 px card gives 200.
            int firstMidpont = (recyclerViewPager.getWidth() - firstItemWidth) / 2;
            for (int i = 0; i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                float amount = 0.f;
                // Cards at or left of center shrink as they move left: with the numbers above,
                // left 200 gives scale 1, left -100 gives amount 0.5 and scale 0.9, and anything
                // left of -400 stays at 0.8.
                if (child.getLeft() <= firstMidpont) {
                    if (child.getLeft() >= firstMidpont - child.getWidth()) {
                        amount = (firstMidpont - child.getLeft()) * 1.f / child.getWidth();
                    } else {
                        amount = 1.f;
                    }
                    child.setScaleY(1 - amount * (1 - scale));
                } else {
                    // Cards right of center grow as they approach it: the boundary is 1000 - 200 =
                    // 800, so left 800 gives 0.8, left 500 gives amount 0.5 and scale 0.9, and
                    // cards beyond 800 stay at 0.8.
                    if (child.getLeft() <= recyclerView.getWidth() - firstMidpont) {
                        amount = (recyclerView.getWidth() - firstMidpont - child.getLeft()) * 1.f / child.getWidth();
                    }
                    child.setScaleY(scale + amount * (1 - scale));
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };
}
