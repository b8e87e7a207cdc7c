/*
 * Tracks whether the app's activities are visible by counting lifecycle callbacks on one shared
 * instance; the callbacks run only once the object from getLifecycleCallbacks is registered with
 * an Application. When the started count drops to zero, the app is marked as backgrounded and the
 * time is stamped. The next start then posts a foreground event, plus an app-start report if the
 * app was away at least 30 seconds. When the created count reaches zero, a destroy event is
 * posted, while resume and pause are forwarded to analytics and a process-importance check decides
 * when a start counts as a new login.
 */
package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.drabetro.cloud.gservice.utils.AnalyticsReporter;
import com.drabetro.cloud.gservice.utils.BadgeManager;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.cloud.vrvideo.utils.VrUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.zt.player.EBFloatVideoEntity;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppLifecycleTracker {
    private static AppLifecycleTracker instance;

    /**
     * Activities between onActivityStarted and onActivityStopped; reaching zero is what marks the
     * app as backgrounded. Example: A started, B started gives 2, A stopped gives 1, so the app
     * stays in the foreground.
     */
    private int startedActivityCount = 0;
    /**
     * Created minus destroyed activities; zero after a destroy triggers the start report and
     * destroy event.
     */
    private int createdActivityCount = 0;
    /**
     * Set only by the stop that empties the started count and cleared by the next start, so the
     * return-from-background work runs once per trip.
     */
    private boolean inBackground = false;
    /**
     * Wall-clock millis of the last move to the background, compared against the 30000 ms
     * threshold on return.
     */
    private long lastStopTime;
    /**
     * Refreshed on every stop from the process-importance check; a start that finds it false
     * reports a login and sets it back to true.
     */
    private boolean appInForeground = true;

    public int getCreatedActivityCount() {
        return createdActivityCount;
    }

    public static AppLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleTracker.class) {
                if (instance == null) {
                    instance = new AppLifecycleTracker();
                }
            }
        }
        return instance;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            createdActivityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Must be tested before inBackground is cleared below. Example: backgrounded at t and
            // returned at t+45000 ms gives 45000 >= 30000, so both the start report and the
            // foreground event fire; a return at t+5000 ms only posts the foreground event. The
            // very first start finds it false and does neither.
            if (inBackground) {
                // app is returning from the background
                if (System.currentTimeMillis() - lastStopTime >= 30000) {
                    reportAppStart();
                }
                postForegroundEvent();
            }
            inBackground = false;
            startedActivityCount++;
            LogUtils2.log("", activity.getComponentName().getClassName());
            if (!appInForeground) {
                appInForeground = true;
                AnalyticsReporter.getInstance().reportLogin();
            }
            // When the badge feature is on, the launcher badge count is cleared each time an
            // activity becomes visible.
            if (VrUtils.isBadgeEnabled()) {
                BadgeManager.getInstance().clear("ShortcutBadger");
                me.leolin.shortcutbadger.ShortcutBadger.removeCount(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            notifyActivityState(activity, false);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            notifyActivityState(activity, true);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            if (startedActivityCount == 0) {
                inBackground = true;
                lastStopTime = System.currentTimeMillis();
                // app entered into the background
                postBackgroundEvent();
            }
            // Evaluated on every stop, not only the last one, so a later start can see whether the
            // process lost foreground importance in between.
            appInForeground = isAppForeground(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            createdActivityCount--;
            // Only the destroy that leaves no created activities sends the start report and the
            // destroy event.
            if (createdActivityCount == 0) {
                // last activity destroyed
                reportAppStart();
                postDestroyEvent();
            }
        }
    };

    private void postBackgroundEvent() {
        de.greenrobot.event.EventBus.getDefault().post(new EBFloatVideoEntity(1391));
    }

    private void postForegroundEvent() {
        de.greenrobot.event.EventBus.getDefault().post(new EBFloatVideoEntity(1392));
    }

    private void postDestroyEvent() {
        de.greenrobot.event.EventBus.getDefault().post(new EBFloatVideoEntity(1389));
    }

    /**
     * Sends the start statistic asynchronously; the response and any error are dropped, so nothing
     * here depends on the outcome.
     */
    private void reportAppStart() {
        CTMediaCloudRequest.getInstance().requestAppStartTj("start", String.class, new rx.Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(String s) {
                handleResult(s);
            }

            public void handleResult(String json) {

            }
        });
    }

    /**
     * Resume passes false and pause passes true, so analytics sees each activity visit bracketed
     * by the two calls.
     */
    private void notifyActivityState(Activity activity, boolean isPause) {
        WeakReference<Activity> activityReference = new WeakReference<Activity>(activity);
        Activity topActivity = activityReference.get();
        AnalyticsReporter.getInstance().reportActivityVisit(topActivity, isPause);
    }

    /**
     * True only if some running process has foreground importance and the same name as this
     * activity's application process; false when no entry matches.
     */
    public boolean isAppForeground(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(activity.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
