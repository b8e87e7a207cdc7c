package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MediaUtils {
    /**
     * Opens the camera to take a photo into the file {@code fileName} of the app's folder "photos" (shared with the
     * camera through the app's FileProvider); the result comes back with {@code requestCode}.
     */
    public static void startCamera(Activity activity, int requestCode, String fileName) {
        File dir = new File(activity.getExternalFilesDir(null), "photos");
        dir.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the FileProvider declared in the manifest, and the file must
        // fall under its paths, or getUriForFile throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", new File(dir, fileName)));
        // Lets the camera app write the photo to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
