package com.drabetro.cloud.entities;

import java.util.List;

/** A page of the important news (pushes), in today's, yesterday's and earlier ones; {@code page} is the next page to ask for. */
public class ImportantNewsEntity {
    /**
     * Today's, yesterday's and earlier items arrive as separate lists, and any of them stays null
     * when absent.
     */
    private List<ImportantNews> today;
    private List<ImportantNews> yesterday;
    private List<ImportantNews> past;
    /**
     * False means there is no further page.
     */
    private boolean hasMore;
    /**
     * The page to ask for next, e.g. 2 once page 1 has loaded.
     */
    private int page;

    public List<ImportantNews> getToday() {
        return today;
    }

    public void setToday(List<ImportantNews> today) {
        this.today = today;
    }

    public List<ImportantNews> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<ImportantNews> yesterday) {
        this.yesterday = yesterday;
    }

    public List<ImportantNews> getPast() {
        return past;
    }

    public void setPast(List<ImportantNews> past) {
        this.past = past;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
