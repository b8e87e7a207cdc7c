package com.tencent.mapsdk.engine;

import android.os.Looper;

/** Gets a thread ready to run the engine's timed tasks. */
final class TaskManager {
    private static final TaskManager instance = new TaskManager();

    static TaskManager getInstance() {
        return instance;
    }

    /** Gives the calling thread a Looper if it has none, so a task's ticks can be posted on it. */
    void prepare() {
        // Looper.prepare throws when the thread already has a Looper, hence the check.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
