package com.drabetro.cloud.entities;

/** A row of the table {@code newsReadedTable}: an item the user has read. */
public class NewReadedItem {
    /**
     * Name of the table whose rows this class holds, kept here so queries and the class agree on
     * it.
     */
    public static final String TABLE_NAME = "newsReadedTable";

    private String contentid;
    private int readed;

    public NewReadedItem() {
    }

    /**
     * Stores both values as given; neither is checked.
     */
    public NewReadedItem(String contentid, int readed) {
        this.contentid = contentid;
        this.readed = readed;
    }

    public String getContentid() {
        return contentid;
    }
}
