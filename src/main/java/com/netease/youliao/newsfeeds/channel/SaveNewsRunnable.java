/*
 * Runnable that writes one channel's news entries into the NewsCache instance for the given
 * context, passing mode and forceRefresh through unchanged, so the save can run off the calling
 * thread.
 */
package com.netease.youliao.newsfeeds.channel;

import android.content.Context;

import com.netease.youliao.newsfeeds.core.NewsCache;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class SaveNewsRunnable implements Runnable {

    private Context context;
    private NNFChannelInfo channelInfo;
    private NNFNewsInfo[] newsInfos;
    private int mode;
    private boolean forceRefresh;

    public SaveNewsRunnable(Context context, NNFChannelInfo channelInfo, NNFNewsInfo[] newsInfos, int mode, boolean forceRefresh) {
        this.context = context;
        this.channelInfo = channelInfo;
        this.newsInfos = newsInfos;
        this.mode = mode;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this runnable; how mode and forceRefresh affect the
        // save is decided inside NewsCache.
        NewsCache.getInstance(context).saveNews(channelInfo, newsInfos, mode, forceRefresh);
    }
}
