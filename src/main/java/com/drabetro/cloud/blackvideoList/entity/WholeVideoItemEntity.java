package com.drabetro.cloud.blackvideoList.entity;

/** A programme of the day: its title, video and picture; {@code isSelect} marks the one playing. */
public class WholeVideoItemEntity {
    public String title;
    public String video_url;
    public String thumb;
    /**
     * False until it is set, so no programme is marked when the list is first filled.
     */
    public boolean isSelect;
}
