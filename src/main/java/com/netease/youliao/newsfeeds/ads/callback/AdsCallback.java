/*
 * Receives, as one list, the ads that an ad load produced.
 */
package com.netease.youliao.newsfeeds.ads.callback;

import com.netease.youliao.newsfeeds.model.NNFAdInfo;

import java.util.List;

public interface AdsCallback {
    void onAdsLoaded(List<NNFAdInfo> ads);
}
