/*
 * Passes verbose log lines straight to Android's Log under the given tag.
 */
package com.netease.youliao.newsfeeds.utils;

import android.util.Log;

public final class NNFLogUtil {
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
