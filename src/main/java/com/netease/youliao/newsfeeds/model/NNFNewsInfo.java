package com.netease.youliao.newsfeeds.model;

/** One item of a news list: an article, video, picture set, or an ad slot ({@code infoType} "ad"). */
public class NNFNewsInfo {
    public String infoType;
    /** The slot, when this item is an ad. */
    public NNFAdCell ad;
    /** The ad that fills the slot, once loaded. */
    public NNFAdInfo adInfo;
}
