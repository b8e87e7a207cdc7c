package com.netease.youliao.newsfeeds.model;

/** One item of a news list: an article, video, picture set, or an ad slot ({@code infoType} "ad"). */
public class NNFNewsInfo {
    /**
     * Compared exactly with "ad". AdBinder.mergeAds drops such an item while its adInfo is null.
     */
    public String infoType;
    public String title;
    public String source;
    public String summary;
    /** How the list shows the item's pictures: 0 none, 1 one small, 2 one big, 3 three. */
    public int imgType;
    public NNFVideoCell[] videos;
    public NNFThumbnailInfo[] tripleImgs;
    public NNFThumbnailInfo[] thumbnails;
    /** The number of pictures of a picture set. */
    public int num;
    /** "yyyy-MM-dd HH:mm:ss". */
    public String publishTime;
    /** Who placed the item in the feed ("recommendation" for the recommender). */
    public String producer;
    /** The slot, when this item is an ad. */
    public NNFAdCell ad;
    /** The ad that fills the slot, once loaded. */
    public NNFAdInfo adInfo;
}
