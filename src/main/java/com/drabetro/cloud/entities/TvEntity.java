package com.drabetro.cloud.entities;

/** Event from the player screen to its video tab: the loaded details of the video, with its type. */
public class TvEntity {
    private final String type;
    private final PPTVDetailsEntity entity;

    /**
     * Both are kept as given and never replaced. The details object is held by reference, not
     * copied.
     */
    public TvEntity(String type, PPTVDetailsEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public String getType() {
        return type;
    }

    public PPTVDetailsEntity getEntity() {
        return entity;
    }
}
