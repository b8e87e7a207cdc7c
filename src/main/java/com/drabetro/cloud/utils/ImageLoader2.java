package com.drabetro.cloud.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows images from their addresses through Universal Image Loader (set up by the app's Application). */
public class ImageLoader2 {
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // Universal Image Loader must be configured first, or the call throws.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** As {@link #displayImage}; an image without address shows {@code defaultImage} at once. */
    public static void loadImage(Context context, String url, ImageView imageView, int defaultImage,
                                 DisplayImageOptions options) {
        if (TextUtils.isEmpty(url)) {
            // The options do not apply to this default image.
            imageView.setImageResource(defaultImage);
        } else {
            displayImage(url, imageView, options);
        }
    }
}
