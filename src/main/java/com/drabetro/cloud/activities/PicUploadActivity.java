/*
 * Has no layout of its own. onCreate launches the camera or the image picker at once, and
 * onActivityResult turns the answer into file paths, sets the result and finishes. photoName is
 * kept in saved state, because the activity may be recreated while the camera is open. The result
 * is RESULT_CANCELED whenever no path was gathered.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cmstopcloud.librarys.utils.MediaUtils;
import com.drabetro.cloud.base.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures to upload, in its plainest form: a photo from the camera (extra {@code isCamera}) or up to
 * {@code max} pictures from the gallery; the result (RESULT_OK) holds their files' paths (extra {@code photos}).
 */
public class PicUploadActivity extends Activity {
    private static final int CAMERA = 1;
    private static final int GALLERY = 2;
    private String photoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation nothing is launched again; only the pending photo name is restored.
        if (savedInstanceState != null) {
            photoName = savedInstanceState.getString("photoName");
        } else if (getIntent().getBooleanExtra("isCamera", false)) {
            photoName = "photo_" + System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, CAMERA, photoName);
        } else {
            ActivityUtils.startSelectImageActivity(this, new ArrayList<String>(), GALLERY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> photos = new ArrayList<>();
        if (resultCode == RESULT_OK && requestCode == CAMERA) {
            // The camera's path is not read from data. It is rebuilt from photoName under the
            // external files folder "photos", and the file is not checked to exist.
            photos.add(new File(new File(getExternalFilesDir(null), "photos"), photoName).getPath());
        } else if (resultCode == RESULT_OK && data != null) {
            List<Uri> picked = new ArrayList<>();
            ClipData clip = data.getClipData();
            // A multiple pick arrives as ClipData. getData is used only when there is no clip, for
            // a single pick.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                picked.add(data.getData());
            }
            // Without a max extra, the limit equals the number picked, so all are kept. With max 3
            // and 5 picked, copying stops after 3 successes; a failed copy does not count, so a
            // 4th may still be tried.
            int max = getIntent().getIntExtra("max", picked.size());
            for (int i = 0; i < picked.size() && photos.size() < max; i++) {
                // The index keeps the names distinct when several copies fall in the same
                // millisecond.
                String path = copy(this, picked.get(i), "upload_" + System.currentTimeMillis() + "_" + i + ".jpg");
                if (path != null) {
                    photos.add(path);
                }
            }
        }
        // The photos list is always attached, even when it is empty and the result is canceled.
        setResult(photos.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("photos", photos));
        finish();
    }

    /** The picked file copied into the app's cache as {@code name}: its path, or null when it can't be read. */
    static String copy(Activity activity, Uri uri, String name) {
        // A file of the same name in the cache is overwritten.
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
