package com.drabetro.cloud.base;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Pictures the app makes itself: a video's thumbnail, a picture as Base64 text. */
public class AppImageUtils {
    /** The first frame of the video file, scaled to {@code width} x {@code height}; null when it can't be read. */
    public static Bitmap getVideoBitmap(String path, int width, int height) {
        // OPTIONS_RECYCLE_INPUT frees the unscaled frame once the scaled copy is made, so the
        // frame must not be used afterwards.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** The picture as a JPEG, in Base64. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 out of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP gives one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
