package com.drabetro.cloud.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/** The app's notification channel and the user's notification switch. */
public class NotificationUtils {
    /** Creates the channel {@code id} where the system has channels (Android 8 and later). */
    public static void createNotificationChannel(NotificationManager manager, String id) {
        // NotificationChannel exists only from Android 8, so older systems skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id doubles as the channel's visible name.
            manager.createNotificationChannel(new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-wide switch the user sets in system settings.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system's notification settings of the app. */
    public static void openNotificationSettings(Context context) {
        // This settings screen takes the package name as an extra to know which app to show.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }
}
