package com.netease.youliao.newsfeeds.report;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NetEase Youliao SDK's tracker, which reports to NetEase's servers (needs the SDK's app key):
 * keeps the items reported as seen (exposed), in order.
 */
public final class NNFTracker {
    private static final NNFTracker INSTANCE = new NNFTracker();
    public final List<NNFNewsInfo> exposures = new CopyOnWriteArrayList<NNFNewsInfo>();

    public static NNFTracker getInstance() {
        return INSTANCE;
    }

    public void trackNewsExposure(NNFNewsInfo info) {
        exposures.add(info);
    }
}
