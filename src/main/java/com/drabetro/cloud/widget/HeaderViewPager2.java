package com.drabetro.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.drabetro.cloud.helpers.ScrollableHelper;

/**
 * A vertical layout whose first child is a header over a pager of scrollable pages: dragging up first scrolls the
 * header away, dragging down brings it back once the current page's scrollable view
 * ({@link #setCurrentScrollableContainer}) is at its top; the pages scroll otherwise.
 */
public class HeaderViewPager2 extends LinearLayout {
    private final ScrollableHelper scrollableHelper = new ScrollableHelper();
    private final int touchSlop;
    private ScrollableHelper.ScrollableContainer container;
    private float lastY;
    private boolean dragging;

    public HeaderViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer container) {
        scrollableHelper.setContainer(container);
        this.container = container;
    }

    private int headerHeight() {
        // With a single child there is no header: its height is 0 and no drag moves it.
        View header = getChildCount() > 1 ? getChildAt(0) : null;
        return header == null ? 0 : header.getHeight();
    }

    /** Whether a drag by {@code dy} (positive: down) moves the header rather than the page. */
    private boolean movesHeader(float dy) {
        // Up (negative dy) moves the header while it is not fully scrolled away; down only while
        // part of it is hidden and the page is at its top.
        return dy < 0 ? getScrollY() < headerHeight()
                : getScrollY() > 0 && container != null && container.getScrollableView() != null && scrollableHelper.isTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = event.getY() - lastY;
            // dy is measured from the down point; checked on every move until true, after which
            // this view takes the rest of the gesture.
            dragging = Math.abs(dy) > touchSlop && movesHeader(dy);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Clamped to [0, header height]: a finger moving down 30 px at scrollY 10 gives 0, not
            // -20.
            int scrollY = Math.max(0, Math.min(headerHeight(), getScrollY() - (int) (event.getY() - lastY)));
            scrollTo(0, scrollY);
            lastY = event.getY();
        }
        // Always consumes, so the events of a gesture this view handles never reach views behind
        // it.
        return true;
    }
}
