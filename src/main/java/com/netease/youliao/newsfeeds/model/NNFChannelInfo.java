package com.netease.youliao.newsfeeds.model;

public class NNFChannelInfo {
    /**
     * The key of every NewsCache map, so channels with equal ids share one entry.
     */
    public String channelId;
    /** 4: a channel read from the local cache only. */
    public int channelType;
}
