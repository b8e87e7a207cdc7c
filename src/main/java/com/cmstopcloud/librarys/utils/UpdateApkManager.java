package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Downloads a new version of the app with the system's DownloadManager, which offers the APK to install when done.
 */
public class UpdateApkManager {
    private final Activity activity;
    private final String url;

    public UpdateApkManager(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /** Whether the app may install packages; if not, opens the setting that allows it and answers false. */
    public static boolean canPackageInstall(Activity activity) {
        // From API 26 an app may install packages only if the user has allowed it for this app.
        // Below that level this check is skipped and the answer is always true.
        if (Build.VERSION.SDK_INT < 26 || activity.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        // Opens this package's page of the unknown-sources setting. The caller gets false now and
        // has to check again once the user comes back.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
        return false;
    }

    /**
     * Queues the download and returns the DownloadManager id by which it can be looked up later.
     */
    public long startUpadateApk() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
