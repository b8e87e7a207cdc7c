/*
 * Fetches ads for a slot, either by returning them directly or by handing them to a callback, and
 * builds the background task that does the fetch. The slot's producer decides the task class, with
 * gdt handled apart from every other network.
 */
package com.netease.youliao.newsfeeds.ads;

import com.netease.youliao.newsfeeds.ads.callback.AdsCallback;
import com.netease.youliao.newsfeeds.ads.loader.LoadAdsByApiRunnable;
import com.netease.youliao.newsfeeds.ads.loader.LoadAdsByGdtRunnable;
import com.netease.youliao.newsfeeds.model.NNFAdCell;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;

import java.util.List;

/** Loads ads for a slot from its ad network: GDT through its callback SDK, the others by request. */
public final class AdLoader {
    public static List<NNFAdInfo> loadAds(NNFAdCell cell, int count) {
        return AdNetworks.request(cell.producer, count);
    }

    public static void loadGdtAds(NNFAdCell cell, int count, AdsCallback callback) {
        AdNetworks.requestGdt(count, callback);
    }

    public static Runnable createLoadRunnable(NNFAdCell cell, int count, AdsCallback callback) {
        // The constant is compared first, so a null producer falls through to the API runnable
        // instead of throwing.
        if ("gdt".equals(cell.producer)) {
            return new LoadAdsByGdtRunnable(cell, count, callback);
        }
        return new LoadAdsByApiRunnable(cell, count, callback);
    }
}
