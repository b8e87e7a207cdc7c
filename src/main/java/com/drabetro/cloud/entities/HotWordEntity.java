package com.drabetro.cloud.entities;

import java.util.List;

/** The server's hot search words ({@code search/hotwords}). */
public class HotWordEntity {
    /**
     * Null when the answer carries no data; each entry's title is the word.
     */
    public List<HotWord> data;

    public static class HotWord {
        public String title;
    }
}
