/*
 * Keeps a process-wide list of live activities, added on creation and removed on destruction, so
 * finishActivity can close every open screen of a given class.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, in the order they were created (the Application registers it for the screens'
 * lifecycle): {@link #finishActivity(Class)} closes those of a class.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static AppManager instance;
    /**
     * Filled only by the lifecycle callbacks, so it stays empty until the instance is registered
     * with the Application.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void finishActivity(Class<?> cls) {
        // Loops over a copy so that changes to the list during the loop can't break the iteration.
        // The class must match exactly, so subclasses are not closed, and screens already
        // finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
