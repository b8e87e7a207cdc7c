package com.drabetro.cloud.entities;

/** Whether an item is among the member's favourites. */
public class Collection {
    private boolean is_collected;

    /**
     * The getter keeps the field's name rather than isIs_collected; false until set.
     */
    public boolean is_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }
}
