/*
 * Captures a task id and a delete-file flag and, when run, hands them to deleteTaskLocal on the
 * binder's service.
 */
package com.zalnera.download.extend;

final class DeleteTaskRunnable implements Runnable
{
	final DownloadBinder binder;
	
	DeleteTaskRunnable(DownloadBinder binder, int taskId, boolean deleteFile)
	{
		this.binder = binder;
		this.taskId = taskId;
		this.deleteFile = deleteFile;
	}

	private final int taskId;
	private final boolean deleteFile;

	public final void run()
	{
		binder.service.deleteTaskLocal(taskId, deleteFile);
	}
}
