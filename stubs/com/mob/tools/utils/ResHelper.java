package com.mob.tools.utils;

import android.content.Context;

/** Stand-in for MobTech's resource helper (part of ShareSDK, not served): the app's string resource of a name. */
public class ResHelper {
    /** The id of the app's string called {@code name}, or 0 when it has none. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
