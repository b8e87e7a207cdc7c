package com.drabetro.cloud.entities;

import java.io.Serializable;

/** A video the user watched, as the history list keeps it. */
public class HistoryEntity implements Serializable {
    private String contentid;
    private String title;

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
}
