package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import yugan.jxtvcn.jxntv.R;

/**
 * The Universal Image Loader options the app's lists use: cached in memory and on disk, with a default image shown
 * while an image loads, when it has no address and when it fails.
 */
public class ImageOptionsUtils {
    /**
     * One default image stands in for loading, an empty address and a failure alike. RGB_565 takes
     * two bytes a pixel instead of the four of ARGB_8888. That halves the memory of decoded
     * bitmaps but drops transparency.
     */
    private static DisplayImageOptions.Builder builder(int defaultImage) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** Options with the given default image. */
    public static DisplayImageOptions getOptions(int defaultImage) {
        return builder(defaultImage).build();
    }

    /** A list image (thumb, poster, slide) with corners rounded by {@code radius} pixels. */
    public static DisplayImageOptions getListOptions(int radius) {
        // Lists and avatars share the same default image, so changing it here changes both.
        return builder(R.drawable.default_2_1).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /** A user's or account's avatar, drawn as a circle. */
    public static DisplayImageOptions getHeadOptions() {
        return builder(R.drawable.default_2_1).displayer(new CircleBitmapDisplayer()).build();
    }

    /** A commenter's icon, drawn as a circle. */
    public static DisplayImageOptions getCommentIconOptions() {
        // Returns the same options as an avatar, so any change to getHeadOptions changes
        // commenters' icons too.
        return getHeadOptions();
    }
}
