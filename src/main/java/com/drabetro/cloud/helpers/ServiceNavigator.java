package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.activities.LinkActivity;

/**
 * Opens a service of the service hall: a web service's address in the web page screen; a local one's address is a
 * link to one of the app's own screens ({@code yugan://...}), opened as the manifest routes it.
 */
public class ServiceNavigator {
    public static void openService(Activity activity, String name, String url, boolean local, String pageSource) {
        Intent intent;
        if (local) {
            // setPackage limits the link to the app's own screens. If none of them handles it, the
            // method returns without opening anything.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(activity.getPackageName());
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return;
            }
        } else {
            intent = new Intent(activity, LinkActivity.class).putExtra("url", url).putExtra("title", name);
        }
        // Both kinds of service get pageSource.
        intent.putExtra("pageSource", pageSource);
        activity.startActivity(intent);
    }
}
