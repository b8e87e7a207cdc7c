package com.drabetro.cloud.base;

/** Fixed values of the app's requests. */
public class AppConfig {
    /** The kinds of an item's counted actions (CTMediaCloudRequest.requestTj): viewed, shared. */
    public static final String[] TJs = {"view", "share"};
}
