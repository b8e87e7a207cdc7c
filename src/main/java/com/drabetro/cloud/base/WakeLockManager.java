package com.drabetro.cloud.base;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the screen on while a player screen is in front: acquire on resume, release on pause. */
public class WakeLockManager {
    private final PowerManager.WakeLock wakeLock;

    public WakeLockManager(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen lit a little while after release, so it does not dim
        // the instant the player pauses.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                WakeLockManager.class.getName());
        // The lock is not counted, so one release undoes any number of acquires, and repeated
        // resumes do not pile up.
        wakeLock.setReferenceCounted(false);
    }

    public void acquireWakeLock() {
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        // The check turns a release with no earlier acquire into a no-op.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
