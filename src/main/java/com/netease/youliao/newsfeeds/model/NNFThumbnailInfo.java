package com.netease.youliao.newsfeeds.model;

/** A thumbnail picture of a news item. */
public class NNFThumbnailInfo {
    public String url;
}
