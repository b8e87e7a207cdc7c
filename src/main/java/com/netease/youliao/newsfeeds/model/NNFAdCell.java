package com.netease.youliao.newsfeeds.model;

/** An ad slot in a news list: which ad network ("gdt", "inmobi", "ytg"...) fills it. */
public class NNFAdCell {
    /**
     * Compared exactly with "gdt" by AdLoader. Any other value is loaded by request.
     */
    public String producer;
}
