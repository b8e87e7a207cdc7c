package com.drabetro.cloud.activities;

import android.app.Activity;

/**
 * A TV channel's screen (not in this build: the page visits name it with its title and channel, extras
 * {@code title} and {@code channelid}).
 */
public class TvBroadcastDetailActivity extends Activity {
    public String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    /**
     * Read as a String: a channelid extra of another type, or none, gives null.
     */
    public String getChannelId() {
        return getIntent().getStringExtra("channelid");
    }
}
