/*
 * Holds one dated push of an account: its time as a raw string and a list of ListBean articles,
 * each with a content id, a title and a thumbnail address.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/** One push of a WeChat account: its time and its articles (the first one shown big). */
public class WeChatEntity {
    /**
     * Kept as text, not parsed, so any date arithmetic needs a parse first.
     */
    private String time;
    /**
     * Order matters: element 0 is the lead article, so the list is kept as given, and a null or
     * empty list has no lead.
     */
    private List<ListBean> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String contentid;
        private String title;
        private String thumb;

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
