package com.netease.youliao.newsfeeds.model;

/** An ad delivered by an ad network, bound to its slot's {@link NNFNewsInfo#adInfo}. */
public class NNFAdInfo {
}
