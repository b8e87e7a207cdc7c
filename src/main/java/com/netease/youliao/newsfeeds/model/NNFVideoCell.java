package com.netease.youliao.newsfeeds.model;

/** A video of a news item: its cover picture and standard-definition MP4 address. */
public class NNFVideoCell {
    public String cover;
    public String mp4SdUrl;
}
