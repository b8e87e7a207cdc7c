package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.LinkActivity;

/** The web page's linkOpen: the address in a new web page screen. */
public class OpenLinkBridge {
    private final Activity activity;

    public OpenLinkBridge(Activity activity) {
        this.activity = activity;
    }

    public void openLink(String url) {
        // Only the address is passed; no title extra is added.
        Intent intent = new Intent(activity, LinkActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
