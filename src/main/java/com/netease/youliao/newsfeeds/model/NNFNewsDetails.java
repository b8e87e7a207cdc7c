package com.netease.youliao.newsfeeds.model;

/** A news item's detail: article, video or picture set ({@code infoType}), with its pictures and source. */
public class NNFNewsDetails {
    public String infoType;
    public String title;
    public String publishTime;
    public String content;
    public NNFImageInfo[] imgs;
    public String source;
    public String sourceLink;
}
