package com.drabetro.cloud.officialaccount.entity;

/** The answer of an official-account action (subscribe, unsubscribe, praise, update check): {@code data} 1 when done. */
public class PlatformCommon {
    /**
     * This is 0 when the answer omits it, since an int defaults to 0; by the rule above, 0 means
     * not done.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
