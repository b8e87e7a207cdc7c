package com.drabetro.cloud.entities;

/**
 * A row of the table {@code collects}: an item favourited before login, uploaded to the member's favourites
 * later. Its fields are the columns; {@code sharesiteid} is the site the upload files it under.
 */
public class CollectData {
    public static final String TABLE_NAME = "collects";

    /**
     * The public fields are the row's columns, so a renamed field no longer matches its column.
     */
    public String contentid;
    public int appid;
    public String title;
    public String summary;
    public String thumb;
    public String url;
    public String siteid;
    /**
     * A String here, while NewItem keeps sharesiteid as an int.
     */
    public String sharesiteid;

    public String getSiteid() {
        return siteid;
    }

    public void setSharesiteid(String sharesiteid) {
        this.sharesiteid = sharesiteid;
    }
}
