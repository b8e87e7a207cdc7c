/*
 * Resumes the captured task id through the binder's service; DownloadBinder.resumeTask runs it
 * only after DownloadHelper.check passes.
 */
package com.zalnera.download.extend;

final class ResumeTaskRunnable implements Runnable
{
	final DownloadBinder binder;
	
	ResumeTaskRunnable(DownloadBinder binder, int taskId)
	{
		this.binder = binder;
		this.taskId = taskId;
	}

	private final int taskId;

	public final void run()
	{
		binder.service.resumeTaskLocal(taskId);
	}
}
