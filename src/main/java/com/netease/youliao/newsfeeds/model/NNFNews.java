package com.netease.youliao.newsfeeds.model;

/** A channel's news: the list, its banners and the items pinned on top. */
public class NNFNews {
    public NNFNewsInfo[] infos;
    public NNFNewsInfo[] banners;
    /**
     * AdBinder.mergeAds filters infos and banners but never tops.
     */
    public NNFNewsInfo[] tops;
}
