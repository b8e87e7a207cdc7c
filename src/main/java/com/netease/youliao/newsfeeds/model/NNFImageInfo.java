package com.netease.youliao.newsfeeds.model;

/** A picture of a news detail, with its note. */
public class NNFImageInfo {
    public String url;
    public String note;
}
