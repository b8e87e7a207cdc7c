package com.drabetro.cloud.entities;

/** A row of the table {@code zans}: an item the user liked. */
public class ZanData {
    /**
     * This is the table name that DatabaseManager2's calls take for these rows.
     */
    public static final String TABLE_NAME = "zans";

    private String contentid;
    private String url;
    private String siteid;

    public ZanData() {
    }

    public ZanData(String contentid, String url, String siteid) {
        this.contentid = contentid;
        this.url = url;
        this.siteid = siteid;
    }
}
