/*
 * Stacks three children vertically: a hidden header text, the subclass's view filling the space
 * between, and a hidden footer spinner. track() remembers where each gesture went down and turns
 * it into a pull once it passes the touch slop in a direction the view allows.
 * onInterceptTouchEvent then takes the gesture from the child, and onTouchEvent acts when the
 * finger lifts. The pullRefreshing and pullLoading flags stay set from the moment a refresh or
 * load starts until the matching complete call, so repeated pulls meanwhile do nothing.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A scrolling view ({@link #getRefreshableView()}) that is refreshed by pulling it down at its top and loads more
 * by pulling it up at its bottom ({@link #setPullLoadEnabled}) or, in the subclasses that can tell, by scrolling
 * to its end ({@link #setScrollLoadEnabled}). The header line shows when the list was last refreshed; the footer
 * shows that more is loading. A refresh or load runs until its owner calls {@link #onPullDownRefreshComplete()} /
 * {@link #onPullUpRefreshComplete()}; no more is loaded once {@link #setHasMoreData} says there is none.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    public interface OnViewPullDownListener {
        void onPullDownStart();

        void onPullDownEnd();
    }

    private final T refreshableView;
    private final TextView headerLayout;
    private final LinearLayout footerLayout;
    /**
     * The least movement in pixels that counts as a drag; smaller moves never start a pull.
     */
    private final int touchSlop;
    private OnRefreshListener<T> refreshListener;
    private OnViewPullDownListener pullDownListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    /**
     * Set when a refresh starts and cleared only by onPullDownRefreshComplete; while set, pull
     * downs and pull up loads are ignored.
     */
    private boolean pullRefreshing;
    /**
     * Set when a load starts and cleared only by onPullUpRefreshComplete.
     */
    private boolean pullLoading;
    /**
     * Y of the current gesture's ACTION_DOWN; every pull distance is measured from it.
     */
    private float downY;
    /**
     * True once the current gesture has been taken as a pull; pullingDown then tells its
     * direction.
     */
    private boolean pulling;
    private boolean pullingDown;

    public PullToRefreshBases(Context context) {
        this(context, null);
    }

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new TextView(context);
        headerLayout.setGravity(Gravity.CENTER);
        headerLayout.setVisibility(GONE);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the refreshable view all the height the header and footer
        // leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerLayout = new LinearLayout(context);
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.addView(new ProgressBar(context));
        footerLayout.setVisibility(GONE);
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Called from the base constructor, so a subclass's own field initialisers have not yet run
     * when this executes.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first rows, so that a pull down refreshes it. */
    protected boolean isReadyForPullDown() {
        // canScrollVertically(-1) is false when the view cannot move further up, which includes
        // content that fits without scrolling.
        return !refreshableView.canScrollVertically(-1);
    }

    /** Whether the refreshable view shows its last rows, so that a pull up loads more. */
    protected boolean isReadyForPullUp() {
        return !refreshableView.canScrollVertically(1);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnViewPullDownListener(OnViewPullDownListener listener) {
        pullDownListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setText(label);
    }

    public View getFooterLoadingLayout() {
        return footerLayout;
    }

    public void setFooterBackgroundColor(int color) {
        footerLayout.setBackgroundColor(color);
    }

    /** Starts a refresh as a pull down would, after {@code delayMillis}. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // Posted to this view's queue, so the refresh runs on the UI thread once the delay has
        // passed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownRefresh();
            }
        }, delayMillis);
    }

    /** As {@link #doPullRefreshing}. */
    public void startRefreshing(boolean smoothScroll, long delayMillis) {
        doPullRefreshing(smoothScroll, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        pullRefreshing = false;
        headerLayout.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        pullLoading = false;
        footerLayout.setVisibility(GONE);
    }

    /** As {@link #onPullDownRefreshComplete}. */
    public void finishPullDownRefresh() {
        onPullDownRefreshComplete();
    }

    /** As {@link #onPullUpRefreshComplete}. */
    public void finishPullUpRefresh() {
        onPullUpRefreshComplete();
    }

    protected void pullDownRefresh() {
        // With no listener set, the call is dropped without showing the header.
        if (pullRefreshing || refreshListener == null) {
            return;
        }
        pullRefreshing = true;
        headerLayout.setVisibility(VISIBLE);
        refreshListener.onPullDownToRefresh(this);
    }

    protected void pullUpLoad() {
        // A load waits out a running refresh or load and stops for good after
        // setHasMoreData(false), until that is set true again.
        if (pullLoading || pullRefreshing || !hasMoreData || refreshListener == null) {
            return;
        }
        pullLoading = true;
        footerLayout.setVisibility(VISIBLE);
        refreshListener.onPullUpToRefresh(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        // Once true, the rest of the gesture goes to this view's onTouchEvent instead of the
        // child.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        int action = event.getActionMasked();
        // Only the end of a decided pull acts; a lift or cancel with no pull passes through.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pulling) {
            pulling = false;
            float dy = event.getY() - downY;
            if (pullingDown) {
                if (pullDownListener != null) {
                    pullDownListener.onPullDownEnd();
                }
                // A cancelled pull down still reports onPullDownEnd, but only a real release
                // starts the refresh.
                if (action == MotionEvent.ACTION_UP) {
                    pullDownRefresh();
                }
            } else if (action == MotionEvent.ACTION_UP) {
                pullUpLoad();
            }
        }
        // Consumes every event so this view keeps getting the gesture that follows.
        return true;
    }

    private void track(MotionEvent event) {
        // Each new gesture starts undecided.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            float dy = event.getY() - downY;
            // Example with touchSlop 8 and downY 100: a move to 110 gives dy 10 and a pull down,
            // if refresh is enabled and the view is at its top. A move to 90 gives dy -10 and a
            // pull up, if load is enabled and the view is at its end. A move to 105 decides
            // nothing yet.
            boolean down = dy > touchSlop && pullRefreshEnabled && isReadyForPullDown();
            pullingDown = down;
            pulling = down || dy < -touchSlop && pullLoadEnabled && isReadyForPullUp();
            // Fires once per gesture, on the move that decides a pull down.
            if (down && pullDownListener != null) {
                pullDownListener.onPullDownStart();
            }
        }
    }
}
