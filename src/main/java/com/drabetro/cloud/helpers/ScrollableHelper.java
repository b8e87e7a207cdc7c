/*
 * Tells whether the view supplied by a ScrollableContainer is scrolled to its top, and flings that
 * view by a given velocity. The container is set with setContainer and asked for its view on every
 * call, so the view can change between calls. isTop picks a check by view type. List-like views
 * count as at the top when no child is laid out, or when the first child is item 0 with a top edge
 * of 0. ScrollView, WebView and PullToRefreshListView compare scrollY against 0. fling2 moves the
 * same kinds of view, using smoothScrollBy for lists below API 21.
 */
package com.drabetro.cloud.helpers;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

/**
 * 判断当前可滚动视图是否滚动到顶端, 并负责其滑动的帮助类.
 */
public class ScrollableHelper
{

    private ScrollableContainer container;

    /**
     * Read once in the constructor so that fling2 can choose between AbsListView.fling and
     * smoothScrollBy.
     */
    private int sdkVersion;

    public void setContainer(ScrollableContainer container){
        this.container = container;
    }

    private View getScrollableView() {
        if(container == null){
            return null;
        }
        return container.getScrollableView();
    }

    public ScrollableHelper(){
        sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Supplies the view to test or fling, and may return a different view on each call.
     */
    public static interface ScrollableContainer {

        View getScrollableView();

    }

    public boolean isTop()
    {
        View scrollableView = getScrollableView();
        Log.d("isTop", "isTop: " + scrollableView);
        // A missing container or a null view throws here instead of returning false.
        if(scrollableView == null){
            throw  new NullPointerException("You should call "
                    + ScrollableHelper.class.getSimpleName() + ".setCurrentScrollableContainer() to set "
                    + ScrollableContainer.class.getSimpleName() +".");
        }
        // The checks run in this order and the first match wins. A ListView is an AdapterView, so
        // it goes through isAdapterViewTop, which applies the same test.
        if (scrollableView instanceof AdapterView) {
            return isAdapterViewTop((AdapterView)scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewTop((ScrollView)scrollableView);
        } else if(scrollableView instanceof RecyclerView){
            return isRecyclerViewTop((RecyclerView)scrollableView);
        }else if(scrollableView instanceof WebView){
            return isWebViewTop((WebView)scrollableView);
        }else if(scrollableView instanceof ListView){
            return isListViewTop((ListView)scrollableView);
        }
        else if(scrollableView instanceof PullToRefreshListView){
            return isPullToRefreshListViewTop((PullToRefreshListView)scrollableView);
        } else {
            // Any other view type throws IllegalStateException.
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView|ListView|pullToRefreshListView");
        }
    }

    /**
     * 当 {@link PullToRefreshListView} 内容滚动到最顶端时，返回 true, 反之返回 false.
     * <p/>
     */
    private boolean isPullToRefreshListViewTop(PullToRefreshListView pullToRefreshListView) {
        return pullToRefreshListView != null && pullToRefreshListView.getScrollY() <= 0;
    }


    /**
     * 当 {@link RecyclerView} 内容滚动到最顶端时，返回 true, 反之返回 false.
     */
    private boolean isRecyclerViewTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only a LinearLayoutManager or a subclass is examined; any other layout manager
            // always reports not at the top.
            if(layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View firstView = recyclerView.getChildAt(0);
                // An empty list has no child 0 and counts as at the top. First position 0 with a
                // child top of -20, meaning scrolled by 20 pixels, returns false.
                if (firstView == null || (firstVisibleItemPosition == 0 && firstView.getTop() == 0)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 当 {@link ListView} 内容滚动到最顶端时，返回 true, 反之返回 false.
     * <p/>
     */
    private boolean isListViewTop(ListView listView) {
        if (listView != null) {
            int firstVisibleItemPosition = listView.getFirstVisiblePosition();
            View firstView = listView.getChildAt(0);
            if (firstView == null || (firstVisibleItemPosition == 0 && firstView.getTop() == 0)) {
                Log.d("isTop", "isListViewTop: true");
                return true;
            }
        }
        return false;
    }

    /**
     * 当 {@link AdapterView} 内容滚动到最顶端时，返回 true, 反之返回 false.
     * <p/>
     */
    private boolean isAdapterViewTop(AdapterView adapterView) {
        if (adapterView != null) {
            int firstVisibleItemPosition = adapterView.getFirstVisiblePosition();
            View firstView = adapterView.getChildAt(0);
            // For example, first position 0 with a child top of 0 returns true, while first
            // position 3 returns false whatever its top.
            if (firstView == null || (firstVisibleItemPosition == 0 && firstView.getTop() == 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当 {@link ScrollView} 内容滚动到最顶端时，返回 true, 反之返回 false.
     * <p/>
     */
    private boolean isScrollViewTop(ScrollView scrollView) {
        // Using <= 0 also counts a negative scroll offset as being at the top.
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    /**
     * 当 {@link WebView} 内容滚动到最顶端时，返回 true, 反之返回 false.
     * <p/>
     */
    private boolean isWebViewTop(WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * 滑动当前可滚动视图, 兼容 Api 21 以下版本
     * @param velocityY 纵向滑动速度
     * @param x Api 21 以下列表使用的横向滚动距离
     * @param y Api 21 以下列表使用的滚动时长
     */
    @SuppressLint("NewApi")
    public void fling2(int velocityY,int x,int y) {
        // A null or unsupported view is silently ignored here, unlike in isTop, which throws.
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                // AbsListView.smoothScrollBy takes a distance and then a duration, so x is the
                // scroll distance in pixels and y the duration in milliseconds.
                absListView.smoothScrollBy(x,y);
            }
        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView)scrollableView).fling(velocityY);
        } else if(scrollableView instanceof RecyclerView){
            ((RecyclerView)scrollableView).fling(0, velocityY);
        }else if(scrollableView instanceof WebView){
            ((WebView)scrollableView).flingScroll(0, velocityY);
        }
    }

}
