/*
 * When run, passes the captured id array to the service's array overload of deleteAllTasksLocal.
 */
package com.zalnera.download.extend;

final class DeleteTasksByIdsRunnable implements Runnable
{
	final DownloadBinder binder;
	
	DeleteTasksByIdsRunnable(DownloadBinder binder, int[] ids)
	{
		this.binder = binder;
		this.ids = ids;
	}

	private final int[] ids;

	public final void run()
	{
		binder.service.deleteAllTasksLocal(ids);
	}
}
