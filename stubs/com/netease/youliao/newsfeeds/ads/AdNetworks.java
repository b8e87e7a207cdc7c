package com.netease.youliao.newsfeeds.ads;

import com.netease.youliao.newsfeeds.ads.callback.AdsCallback;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad networks behind {@link AdLoader} (GDT's SDK, InMobi and the "ytg" ad API; ad services, not
 * rebuilt): hands out, once each, the ads it was given per producer with {@link #give}; GDT answers on its own thread.
 */
public final class AdNetworks {
    private static final Map<String, List<NNFAdInfo>> ads = new ConcurrentHashMap<String, List<NNFAdInfo>>();

    public static void give(String producer, NNFAdInfo... given) {
        List<NNFAdInfo> list = new ArrayList<NNFAdInfo>();
        for (NNFAdInfo ad : given) {
            list.add(ad);
        }
        ads.put(producer, list);
    }

    static List<NNFAdInfo> request(String producer, int count) {
        List<NNFAdInfo> taken = new ArrayList<NNFAdInfo>();
        List<NNFAdInfo> list = ads.get(producer);
        if (list != null) {
            synchronized (list) {
                while (taken.size() < count && !list.isEmpty()) {
                    taken.add(list.remove(0));
                }
            }
        }
        return taken;
    }

    static void requestGdt(final int count, final AdsCallback callback) {
        new Thread(() -> callback.onAdsLoaded(request("gdt", count))).start();
    }
}
