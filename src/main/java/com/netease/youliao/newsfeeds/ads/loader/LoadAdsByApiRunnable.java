/*
 * Runnable that loads ads for one ad cell synchronously through AdLoader.loadAds on whatever
 * thread executes it, then hands the resulting list straight to the callback on that same thread.
 */
package com.netease.youliao.newsfeeds.ads.loader;

import com.netease.youliao.newsfeeds.ads.AdLoader;
import com.netease.youliao.newsfeeds.ads.callback.AdsCallback;
import com.netease.youliao.newsfeeds.model.NNFAdCell;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.util.List;

/**
 * 广告异步加载任务
 *
 */
public class LoadAdsByApiRunnable implements Runnable {

    private final String tag = "LoadAdsByApiRunnable";

    private NNFAdCell cell;
    private int count;
    private AdsCallback callback;

    public LoadAdsByApiRunnable(NNFAdCell cell, int count, AdsCallback callback) {
        this.cell = cell;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        NNFLogUtil.v(tag, "Thread->" + Thread.currentThread());
        // Loading blocks the executing thread; the returned list goes to the callback as is, so
        // the callback runs on the worker thread rather than the main thread.
        List<NNFAdInfo> adsForIA = AdLoader.loadAds(cell, count);
        callback.onAdsLoaded(adsForIA);
    }
}
