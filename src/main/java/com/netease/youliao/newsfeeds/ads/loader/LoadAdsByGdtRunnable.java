/*
 * Runnable that turns the callback-based Gdt ad load into a blocking one: it starts
 * AdLoader.loadGdtAds with an AdsLatchCallback that shares a local list and a one-shot latch,
 * waits up to ten seconds, then passes whatever the list holds to the callback.
 */
package com.netease.youliao.newsfeeds.ads.loader;

import com.netease.youliao.newsfeeds.ads.AdLoader;
import com.netease.youliao.newsfeeds.ads.callback.AdsCallback;
import com.netease.youliao.newsfeeds.ads.callback.AdsLatchCallback;
import com.netease.youliao.newsfeeds.model.NNFAdCell;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 基于{@link java.util.concurrent.CountDownLatch}实现的Gdt广告加载任务
 *
 */
public class LoadAdsByGdtRunnable implements Runnable {

    private final String tag = "LoadAdsByGdtRunnable";

    private NNFAdCell cell;
    private int count;
    private AdsCallback callback;

    public LoadAdsByGdtRunnable(NNFAdCell cell, int count, AdsCallback callback) {
        this.cell = cell;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        NNFLogUtil.v(tag, "Thread->" + Thread.currentThread());

        List<NNFAdInfo> ads = new ArrayList<>(count);
        CountDownLatch latch = new CountDownLatch(1);
        AdLoader.loadGdtAds(cell, count, new AdsLatchCallback(ads, latch));
        try {
            // The boolean returned by the timed await is ignored, so after 10000 ms, or on an
            // interrupt, the callback still receives the list, which may then be empty.
            latch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.onAdsLoaded(ads);
    }
}
