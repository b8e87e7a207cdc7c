package com.cmstopcloud.librarys.utils;

import android.app.Activity;

public class AnimationUtil {
    /** The transition of a screen just started (type 0) or closed (other types): slide in from the right or back out. */
    public static void setActivityAnimation(Activity activity, int type) {
        if (type == 0) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
