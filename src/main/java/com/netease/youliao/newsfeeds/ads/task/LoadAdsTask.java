/*
 * AsyncTask that loads ads for one cell off the main thread and hands them to the callback on the
 * main thread through onPostExecute. loadAds picks the path by the cell's producer: Gdt ads arrive
 * through a callback and are waited for with a latch, and every other producer is loaded directly
 * by AdLoader.loadAds.
 */
package com.netease.youliao.newsfeeds.ads.task;

import android.os.AsyncTask;

import com.netease.youliao.newsfeeds.ads.AdLoader;
import com.netease.youliao.newsfeeds.ads.callback.AdsCallback;
import com.netease.youliao.newsfeeds.ads.callback.AdsLatchCallback;
import com.netease.youliao.newsfeeds.model.NNFAdCell;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 广告加载任务
 *
 */
public class LoadAdsTask extends AsyncTask<Object, Void, List<NNFAdInfo>> {

    private NNFAdCell cell;
    private int count;
    private AdsCallback callback;

    public LoadAdsTask(NNFAdCell cell, int count, AdsCallback callback) {
        this.cell = cell;
        this.count = count;
        this.callback = callback;
    }

    @Override
    protected List<NNFAdInfo> doInBackground(Object... params) {
        return loadAds(params);
    }

    @Override
    protected void onPostExecute(List<NNFAdInfo> result) {
        deliverResult(result);
    }

    protected List<NNFAdInfo> loadAds(Object... params) {
        // For producer "gdt" this blocks for at most 10000 ms, and after a timeout or an interrupt
        // the returned list may still be empty.
        if ("gdt".equals(cell.producer)) {
            List<NNFAdInfo> ads = new ArrayList<>();
            CountDownLatch latch = new CountDownLatch(1);
            AdLoader.loadGdtAds(cell, count, new AdsLatchCallback(ads, latch));
            try {
                latch.await(10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return ads;
        }

        return AdLoader.loadAds(cell, count);
    }

    protected void deliverResult(List<NNFAdInfo> result) {
        callback.onAdsLoaded(result);
    }
}
