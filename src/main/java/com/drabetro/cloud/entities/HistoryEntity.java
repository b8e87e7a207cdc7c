package com.drabetro.cloud.entities;

import java.io.Serializable;

/** A video the user watched, as the history list keeps it: its content id, category, menu, title, poster and day. */
public class HistoryEntity implements Serializable {
    /**
     * An int here, while NewItem keeps its content id as a String, so moving between the two needs
     * parsing.
     */
    private int contentid;
    private String category;
    private int menuid;
    private String title;
    private String thumb;
    /**
     * Only month and day, e.g. "03-07": no year is kept.
     */
    private String published;

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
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

    /** The day it was watched ("MM-dd"). */
    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }
}
