/*
 * Base for a task run in steps by its tick runnable, which is built around this task. Subclasses
 * supply onTick and onFinish. The task keeps a handler, a running flag, the elapsed time, a
 * duration, and an interval that defaults to 10.
 */
package com.tencent.mapsdk.engine;

import android.os.Handler;

/**
 * 按固定间隔重复执行的任务
 *
 */
public abstract class RepeatingTask {

    Handler handler = null;

    boolean running = false;

    int elapsed = 0;

    int duration;

    protected int interval;

    protected RepeatingTask(final int duration) {
        this.duration = duration;
        this.interval = 10;
    }

    // 累计已运行时间，超过时长（-1 表示不限）后置为停止
    static void access$3800(RepeatingTask task) {
        // Example with interval 10 and duration 30: at elapsed 30 the task still runs; at elapsed
        // 40 running is cleared.
        task.elapsed += task.interval;
        if (task.duration != -1 && task.elapsed > task.duration) {
            task.running = false;
        }
    }

    protected final void start() {
        // Prepares the shared TaskManager, clears running, then runs the first tick on the calling
        // thread.
        TaskManager.getInstance().prepare();
        this.running = false;
        this.tick.run();
    }

    /**
     * Built during construction with this task; start runs it directly.
     */
    Runnable tick = new RepeatingTaskRunnable(this);

    protected abstract void onTick();

    protected abstract void onFinish();
}
