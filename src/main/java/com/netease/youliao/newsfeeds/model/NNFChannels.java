/*
 * Holds a list of news channels as an array, which stays null until set.
 */
package com.netease.youliao.newsfeeds.model;

public class NNFChannels {
    public NNFChannelInfo[] channels;
}
