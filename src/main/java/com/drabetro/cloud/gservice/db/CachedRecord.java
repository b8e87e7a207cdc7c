package com.drabetro.cloud.gservice.db;

/** An analytics event waiting for upload: its row id and its parameters as JSON. */
public class CachedRecord {
    public static final String TABLE_NAME = "cached_records";
    /**
     * This is null until the row is read back; the database assigns it on insert.
     */
    private Integer id;
    private String data;

    public Integer getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
