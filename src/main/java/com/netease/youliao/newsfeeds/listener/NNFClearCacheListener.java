/*
 * Notified when the clearing of the news cache has finished.
 */
package com.netease.youliao.newsfeeds.listener;

public interface NNFClearCacheListener {
    void onClearFinish();
}
