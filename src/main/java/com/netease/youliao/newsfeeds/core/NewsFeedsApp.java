package com.netease.youliao.newsfeeds.core;

import android.content.Context;

/** The SDK's process-wide state: the application context it was started with. */
public final class NewsFeedsApp {
    private static final NewsFeedsApp instance = new NewsFeedsApp();
    private Context context;

    public static NewsFeedsApp getInstance() {
        return instance;
    }

    /** Starts the SDK; call once (e.g. in Application.onCreate) before any news task. */
    public void init(Context context) {
        // Only the application context is kept, so no Activity is held past its life.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        // Null until init has run.
        return context;
    }
}
