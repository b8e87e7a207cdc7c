package com.netease.youliao.newsfeeds.utils;

import android.content.Context;

import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the NetEase Youliao feed API (needs the SDK's app key and NetEase's servers): answers channel and
 * news requests from the data it was given with {@link #channels} and {@link #give}; what it was not given is empty.
 */
public final class NewsDataLoader {
    public static volatile NNFChannelInfo[] channels = new NNFChannelInfo[0];
    private static final Map<String, NNFNewsInfo[]> news = new ConcurrentHashMap<String, NNFNewsInfo[]>();

    /** Gives the feed the news of one kind (NewsFeedsConstants.TYPE_*) for a channel. */
    public static void give(int type, String channelId, NNFNewsInfo... infos) {
        news.put(type + "/" + channelId, infos);
    }

    public static NNFChannelInfo[] loadChannels(Context context) {
        return channels;
    }

    public static NNFNewsInfo[] loadNewsInfos(Context context, int type, String channelId) {
        NNFNewsInfo[] infos = news.get(type + "/" + channelId);
        return infos == null ? new NNFNewsInfo[0] : infos;
    }
}
