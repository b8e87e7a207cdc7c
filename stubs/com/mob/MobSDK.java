package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK (the ShareSDK maker's base SDK; not served): keeps the application context it is started
 * with ({@link #init}, in the app's Application) for the calls that ask for it.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
