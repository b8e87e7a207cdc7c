package com.netease.youliao.newsfeeds.core;

public final class NewsFeedsConstants {
    /**
     * Matched exactly against NNFNewsInfo.infoType. AdBinder drops such items when they have no
     * ad.
     */
    public static final String INFO_TYPE_AD = "ad";
    /** Kinds of news list the feed API serves (the second argument of NewsDataLoader.loadNewsInfos). */
    public static final int TYPE_INFOS = 0;
    public static final int TYPE_BANNERS = 1;
    public static final int TYPE_TOPS = 2;
}
