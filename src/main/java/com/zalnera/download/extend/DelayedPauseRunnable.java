/*
 * When run, pauses the captured task id through pauseTaskLocal, passing true for both of its
 * flags.
 */
package com.zalnera.download.extend;

final class DelayedPauseRunnable implements Runnable
{
	final DownloadManagerService service;
	
	DelayedPauseRunnable(DownloadManagerService service, int taskId)
	{
		this.service = service;
		this.taskId = taskId;
	}

	private final int taskId;

	public final void run()
	{
		service.pauseTaskLocal(taskId, true, true);
	}
}
