/*
 * Data bean for a report: a title, an int status code and a nested Datas whose media list holds
 * one Media per picture address. Fields keep Java's defaults until set, so status reads 0 and
 * datas, media and url may all be null.
 */
package com.drabetro.cloud.broken.entities;

import java.util.List;

/** A citizen report (爆料): its title, review status (see BrokeStatusStyler) and its pictures. */
public class BrokeItem {
    private String title;
    private int status;
    private Datas datas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * A wrapper the media list sits in. Callers reach pictures through getDatas().getMedia(), so
     * both steps need a null check.
     */
    public static class Datas {
        private List<Media> media;

        public List<Media> getMedia() {
            return media;
        }

        public void setMedia(List<Media> media) {
            this.media = media;
        }
    }

    public static class Media {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
