package com.netease.youliao.newsfeeds.ads.callback;

import com.netease.youliao.newsfeeds.model.NNFAdInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Collects the loaded ads into a list and releases the thread waiting on the latch. */
public class AdsLatchCallback implements AdsCallback {
    private final List<NNFAdInfo> sink;
    private final CountDownLatch latch;

    public AdsLatchCallback(List<NNFAdInfo> sink, CountDownLatch latch) {
        this.sink = sink;
        this.latch = latch;
    }

    @Override
    public void onAdsLoaded(List<NNFAdInfo> ads) {
        if (ads != null) {
            sink.addAll(ads);
        }
        // Counted down even when ads is null, so the waiter is never left blocked. Coming after
        // the add, it lets the waiter see the ads.
        latch.countDown();
    }
}
