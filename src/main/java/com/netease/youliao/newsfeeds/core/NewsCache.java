package com.netease.youliao.newsfeeds.core;

import android.content.Context;

import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news kept for each channel in this process: the saved list, the page last fetched from the feed, and when
 * the channel was last saved.
 */
public final class NewsCache {
    /** Save mode: add after the kept news (next page); any other mode puts them first (refresh). */
    public static final int MODE_APPEND = 1;

    /**
     * Created on first use, under the class lock.
     */
    private static NewsCache instance;
    private final Map<String, List<NNFNewsInfo>> saved = new HashMap<String, List<NNFNewsInfo>>();
    private final Map<String, NNFNewsInfo[]> fetched = new HashMap<String, NNFNewsInfo[]>();
    private final Map<String, Long> savedAt = new HashMap<String, Long>();

    public static synchronized NewsCache getInstance(Context context) {
        if (instance == null) {
            instance = new NewsCache();
        }
        return instance;
    }

    public synchronized void saveNews(NNFChannelInfo channel, NNFNewsInfo[] infos, int mode, boolean forceRefresh) {
        List<NNFNewsInfo> list = saved.get(channel.channelId);
        // forceRefresh starts a fresh list, dropping the channel's kept news.
        if (list == null || forceRefresh) {
            list = new ArrayList<NNFNewsInfo>();
            saved.put(channel.channelId, list);
        }
        List<NNFNewsInfo> added = infos == null ? new ArrayList<NNFNewsInfo>() : Arrays.asList(infos);
        // With [c, d] kept and [a, b] added, append gives [c, d, a, b] and any other mode gives
        // [a, b, c, d].
        list.addAll(mode == MODE_APPEND ? list.size() : 0, added);
        // Stamped even when infos is null and nothing was added.
        savedAt.put(channel.channelId, System.currentTimeMillis());
    }

    /** Keeps the page just fetched from the feed for a channel and saves it after the channel's news. */
    synchronized void putFetchedNews(NNFChannelInfo channel, NNFNewsInfo[] infos) {
        // The array itself is kept, not a copy, and getCachedNews returns that same array.
        fetched.put(channel.channelId, infos);
        // Runs under the same lock, which is fine because Java monitors are reentrant.
        saveNews(channel, infos, MODE_APPEND, false);
    }

    /** When the channel's news were last saved (ms), or null. */
    public synchronized Object getFirstValue(String channelId) {
        return savedAt.get(channelId);
    }

    /** How many news the channel keeps. */
    public synchronized Object getSecondValue(String channelId) {
        List<NNFNewsInfo> list = saved.get(channelId);
        // Returns an Integer: 0 for a channel that was never saved.
        return list == null ? 0 : list.size();
    }

    public synchronized NNFNewsInfo[] getNews(NNFChannelInfo channel) {
        List<NNFNewsInfo> list = saved.get(channel.channelId);
        // A new array on each call, so changing it leaves the cache untouched.
        return list == null ? new NNFNewsInfo[0] : list.toArray(new NNFNewsInfo[0]);
    }

    public synchronized NNFNewsInfo[] getCachedNews(String channelId) {
        NNFNewsInfo[] infos = fetched.get(channelId);
        return infos == null ? new NNFNewsInfo[0] : infos;
    }

    synchronized void clear() {
        saved.clear();
        fetched.clear();
        savedAt.clear();
    }
}
