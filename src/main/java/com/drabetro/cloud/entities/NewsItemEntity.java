package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a CMS item list: its items and whether the server has a next page.
 */
public class NewsItemEntity implements Serializable {
    private List<NewItem> lists;
    /**
     * False until set, so a page without this flag reads as the last one.
     */
    private boolean nextpage;
    /**
     * 0 until set, which points at the first item of the list.
     */
    private int position;

    /** The item of the list that is opened. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
