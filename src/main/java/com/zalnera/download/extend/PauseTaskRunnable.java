/*
 * Pauses one task through the binder's service, passing the captured flag and false as the third
 * argument, where DelayedPauseRunnable passes true.
 */
package com.zalnera.download.extend;

final class PauseTaskRunnable implements Runnable
{
	final DownloadBinder binder;
	
	PauseTaskRunnable(DownloadBinder binder, int taskId, boolean pauseWhenMobile)
	{
		this.binder = binder;
		this.taskId = taskId;
		this.pauseWhenMobile = pauseWhenMobile;
	}

	private final int taskId;
	private final boolean pauseWhenMobile;

	public final void run()
	{
		binder.service.pauseTaskLocal(taskId, pauseWhenMobile, false);
	}
}
