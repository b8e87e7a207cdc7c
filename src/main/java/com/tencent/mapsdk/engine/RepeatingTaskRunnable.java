package com.tencent.mapsdk.engine;

/** One tick of a {@link RepeatingTask}: counts the time, ticks, and posts itself again while the task runs. */
final class RepeatingTaskRunnable implements Runnable {
    private final RepeatingTask task;

    RepeatingTaskRunnable(RepeatingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        RepeatingTask.access$3800(task);
        task.onTick();
        // Stops rescheduling once running is cleared or the handler is gone; onFinish then runs
        // instead of another tick.
        if (task.running && task.handler != null) {
            task.handler.postDelayed(this, task.interval);
        } else {
            task.onFinish();
        }
    }
}
