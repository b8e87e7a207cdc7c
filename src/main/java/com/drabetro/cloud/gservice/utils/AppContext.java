package com.drabetro.cloud.gservice.utils;

import android.content.Context;

/** The application's context for the app's singletons; the app's Application sets it first thing. */
public class AppContext {
    private static Context context;

    public static void setContext(Context context) {
        // The application context is kept rather than the caller's, so the static field never
        // holds on to a screen.
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
