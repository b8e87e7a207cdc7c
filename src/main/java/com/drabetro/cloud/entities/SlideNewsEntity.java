/*
 * Wraps one list of news items; the getter returns the stored list itself, null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** A channel's slide (banner) news. */
public class SlideNewsEntity implements Serializable {
    private List<NewItem> lists;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }
}
