package com.netease.youliao.newsfeeds.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.utils.NewsDataLoader;

import java.util.concurrent.CountDownLatch;

/**
 * The SDK's worker thread for the news cache. Each message carries a latch that is released when the work is done,
 * whatever its outcome: {@link #MSG_PREPARE_NEWS} (obj Pair of channel id and latch) fetches the channel's next page
 * from the feed into {@link NewsCache}; {@link #MSG_CLEAR_CACHE} (obj latch) empties the cache.
 */
public final class NewsFeedsHandler extends Handler {
    public static final int MSG_PREPARE_NEWS = 4;
    public static final int MSG_CLEAR_CACHE = 5;

    private static NewsFeedsHandler instance;

    private NewsFeedsHandler(HandlerThread thread) {
        super(thread.getLooper());
    }

    public static synchronized NewsFeedsHandler getInstance() {
        if (instance == null) {
            // Started once and never quit, so every message runs in order on this one thread.
            HandlerThread thread = new HandlerThread("NewsFeedsHandler");
            thread.start();
            instance = new NewsFeedsHandler(thread);
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        // Null if NewsFeedsApp.init has not run yet.
        Context context = NewsFeedsApp.getInstance().getContext();
        // For MSG_CLEAR_CACHE the latch is obj itself. For MSG_PREPARE_NEWS it comes from the Pair
        // below.
        CountDownLatch latch = msg.obj instanceof CountDownLatch ? (CountDownLatch) msg.obj : null;
        try {
            if (msg.what == MSG_PREPARE_NEWS && msg.obj instanceof Pair) {
                Pair<?, ?> request = (Pair<?, ?>) msg.obj;
                // Pair.second must be a CountDownLatch and Pair.first a String, or the cast
                // throws.
                latch = (CountDownLatch) request.second;
                NNFChannelInfo channel = new NNFChannelInfo();
                channel.channelId = (String) request.first;
                NewsCache.getInstance(context).putFetchedNews(channel,
                        NewsDataLoader.loadNewsInfos(context, NewsFeedsConstants.TYPE_INFOS, channel.channelId));
            } else if (msg.what == MSG_CLEAR_CACHE) {
                NewsCache.getInstance(context).clear();
            }
        } finally {
            // Counted down in finally, so a waiter is released even when loading throws. Any other
            // message is ignored, apart from releasing its latch.
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
