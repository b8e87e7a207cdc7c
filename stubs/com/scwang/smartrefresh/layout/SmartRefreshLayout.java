package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.c.e;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served), under the obfuscated names the app was compiled against: a
 * plain layout around its content view. Pulling the content down while it is at its top calls the refresh
 * listener ({@code a(d)}); pulling it up while it is at its bottom calls the load-more listener ({@code a(b)}).
 * A new pull is taken once the last one is finished ({@code c()} finishRefresh, {@code b()} finishLoadMore).
 * {@code c(bool)} / {@code b(bool)} enable the refresh / the load more, {@code l(true)} says there is no more to
 * load, {@code e()} starts a refresh as a pull would (autoRefresh); {@code j(bool)} (load more on reaching the end)
 * is kept, the load more being the pull up. Header and footer are kept but not drawn.
 */
public class SmartRefreshLayout extends FrameLayout implements j {
    private final int touchSlop;
    private d refreshListener;
    private b loadMoreListener;
    private g header;
    private ClassicsFooter footer;
    private boolean refreshing;
    private boolean loading;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean autoLoadMore;
    private boolean noMoreData;
    private float downY;
    private boolean pulling;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout a(d listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout a(b listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Both listeners. */
    public SmartRefreshLayout a(e listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** setEnableRefresh */
    public SmartRefreshLayout c(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    /** setEnableLoadMore */
    public SmartRefreshLayout b(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    /** setEnableAutoLoadMore */
    public SmartRefreshLayout j(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    /** setNoMoreData */
    public SmartRefreshLayout l(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    /** autoRefresh: the refresh listener is called (after the current message), as a pull down calls it. */
    public boolean e() {
        post(new Runnable() {
            @Override
            public void run() {
                // Refresh disabled with c(false) is not checked here, unlike the library's
                // autoRefresh, which then does nothing and returns false.
                if (refreshListener != null && !refreshing) {
                    refreshing = true;
                    refreshListener.a(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    public SmartRefreshLayout a(g header) {
        this.header = header;
        return this;
    }

    public SmartRefreshLayout a(ClassicsFooter footer) {
        this.footer = footer;
        return this;
    }

    /** finishRefresh */
    public SmartRefreshLayout c() {
        refreshing = false;
        return this;
    }

    /** finishLoadMore */
    public SmartRefreshLayout b() {
        loading = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            float dy = event.getY() - downY;
            if (dy > 0 && refreshListener != null && !refreshing && refreshEnabled) {
                refreshing = true;
                refreshListener.a(this);
            } else if (dy < 0 && loadMoreListener != null && !loading && loadMoreEnabled && !noMoreData) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }

    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
            float dy = event.getY() - downY;
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            // Any move past the touch slop counts, unlike the library, which needs the pull to
            // reach the header's or footer's height.
            pulling = Math.abs(dy) > touchSlop && (content == null || !content.canScrollVertically(dy > 0 ? -1 : 1));
        }
    }
}
