package com.drabetro.cloud;

import android.app.Application;

/**
 * The app's Application: the set-up the app's parts expect before any screen starts.
 */
public class CloudApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
