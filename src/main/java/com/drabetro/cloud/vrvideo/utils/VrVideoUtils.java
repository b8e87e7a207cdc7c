/*
 * Static helpers with no shared state. getActivity walks a context down to its Activity, and the
 * two system-bar methods rely on it, doing nothing when none is found.
 */
package com.drabetro.cloud.vrvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import java.util.Locale;

/** The VR player's helpers: times, the screen it is in, the system bars, the network, sizes. */
public class VrVideoUtils {
    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(long millis) {
        // Milliseconds below a second are dropped. 3,725,000 ms gives 3725 s and 1 hour, then
        // 3725/60%60 = 2 and 3725%60 = 5, so "1:02:05". 125,000 ms gives "02:05", and minutes are
        // not wrapped below an hour.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static Activity getActivity(Context context) {
        // Each ContextWrapper is unwrapped until an Activity is reached; a chain ending in a
        // non-Activity context, such as the application's, yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void hideSystemBars(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            // With the sticky immersive flag, a swipe shows the bars briefly, and they hide again
            // by themselves.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void showSystemBars(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // With no active network the capabilities are null, which counts as not on Wi-Fi.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
