package com.drabetro.cloud.entities;

/** Event from the video tab to the player screen: play the episode at this position. */
public class PlayEntity {
    /**
     * Index into the episode list. It is final, so the event cannot change after it is made.
     */
    private final int position;

    public PlayEntity(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
