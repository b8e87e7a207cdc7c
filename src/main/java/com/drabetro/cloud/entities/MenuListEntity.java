package com.drabetro.cloud.entities;

/** A channel's first page: its news list and its slide (banner) news. */
public class MenuListEntity {
    private NewsItemEntity list;
    private SlideNewsEntity slide;

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }
}
