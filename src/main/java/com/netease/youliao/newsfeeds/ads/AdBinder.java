/*
 * Attaches loaded ad data to news entries with bindAd. mergeAds then prunes, in place, the ad
 * entries still lacking ad data from each of a news object's three entry arrays, and returns the
 * same object.
 */
package com.netease.youliao.newsfeeds.ads;

import com.netease.youliao.newsfeeds.core.NewsFeedsConstants;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.List;

/** Puts loaded ads into their slots and drops the slots no ad filled. */
public final class AdBinder {
    public static void bindAd(NNFNewsInfo info, NNFAdInfo ad) {
        info.adInfo = ad;
    }

    public static NNFNews mergeAds(NNFNews news) {
        news.infos = filledOnly(news.infos);
        news.banners = filledOnly(news.banners);
        news.tops = filledOnly(news.tops);
        return news;
    }

    private static NNFNewsInfo[] filledOnly(NNFNewsInfo[] infos) {
        if (infos == null) {
            return null;
        }
        List<NNFNewsInfo> kept = new ArrayList<NNFNewsInfo>();
        for (NNFNewsInfo info : infos) {
            // Keeps every non-ad entry, and keeps an ad entry only once bindAd has given it
            // adInfo. A null array stays null, and an array of only unfilled ads becomes empty.
            if (!NewsFeedsConstants.INFO_TYPE_AD.equals(info.infoType) || info.adInfo != null) {
                kept.add(info);
            }
        }
        return kept.toArray(new NNFNewsInfo[0]);
    }
}
