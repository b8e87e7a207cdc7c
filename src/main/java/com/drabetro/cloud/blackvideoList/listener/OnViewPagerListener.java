package com.drabetro.cloud.blackvideoList.listener;

/** The pages of a one-item-a-page list: the page left ({@code isNext}: for the next one) and the page shown. */
public interface OnViewPagerListener {
    void onPageRelease(boolean isNext, int position);

    /**
     * isBottom is true when position is the last item, so the only item of a one-item list counts
     * as the bottom.
     */
    void onPageSelected(int position, boolean isBottom);
}
