package com.drabetro.cloud.entities;

/** The stream address the station sets now for a controlled channel. */
public class TvBroadcastControlEntity {
    /**
     * Null until set. Each answer carries the address that holds at that time.
     */
    private String control_url;

    public String getControl_url() {
        return control_url;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }
}
