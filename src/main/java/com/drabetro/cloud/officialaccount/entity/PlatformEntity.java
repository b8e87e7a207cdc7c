package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/** A page of the org accounts' feed: its items, the recommended accounts and the area tabs. */
public class PlatformEntity implements Serializable {
    /**
     * Each field is null until set, so callers check before use.
     */
    private PlatformList list;
    /**
     * Any of these lists may be null or empty; an empty recommend list is a valid page.
     */
    private List<PlatformDetailEntity> recommend;
    private List<PublicPlatformAreaList> areaList;

    public PlatformList getList() {
        return list;
    }

    public void setList(PlatformList list) {
        this.list = list;
    }

    public List<PlatformDetailEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
    }

    public List<PublicPlatformAreaList> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<PublicPlatformAreaList> areaList) {
        this.areaList = areaList;
    }

    /** The feed's items and whether the server has a next page. */
    public static class PlatformList implements Serializable {
        private List<PlatformItem> data;
        /**
         * Defaults to false, so a page that never sets it ends the feed.
         */
        private boolean nextpage;

        public List<PlatformItem> getData() {
            return data;
        }

        public void setData(List<PlatformItem> data) {
            this.data = data;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }
}
