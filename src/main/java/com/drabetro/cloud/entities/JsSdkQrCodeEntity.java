package com.drabetro.cloud.entities;

/** A yes/no answer to the web page (subscribe, cancelSubscribe). */
public class JsSdkQrCodeEntity {
    /**
     * Also answers subscribe and cancelSubscribe; false until set.
     */
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
