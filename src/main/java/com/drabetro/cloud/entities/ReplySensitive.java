package com.drabetro.cloud.entities;

/** The answer to a posted comment: 1 when it holds sensitive words (and so is held back), else 0. */
public class ReplySensitive {
    /**
     * 0 until set, so an answer without this field reads as holding no sensitive words.
     */
    private int hasSensitive;

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }
}
