/*
 * Holds a single news item in one lazily created shared instance, so one caller can set it and
 * another read it later; getNewsItem returns null until set.
 */
package com.drabetro.cloud.helpers;

import com.drabetro.cloud.entities.NewsItemEntity;

public class NewsItemHolder {

    private static NewsItemHolder instance;

    private NewsItemEntity newsItem;

    public static NewsItemHolder getInstance() {
        if (instance == null) {
            instance = new NewsItemHolder();
        }
        return instance;
    }

    public NewsItemEntity getNewsItem() {
        return newsItem;
    }

    public void setNewsItem(NewsItemEntity newsItem) {
        this.newsItem = newsItem;
    }
}
