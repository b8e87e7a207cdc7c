/*
 * Captures an apssid and a delete-file flag and, when run, passes them to deleteAllTasksLocal on
 * the service reached through the binder.
 */
package com.zalnera.download.extend;

final class DeleteAllTasksByKeyRunnable implements Runnable
{
	final DownloadBinder binder;
	
	DeleteAllTasksByKeyRunnable(DownloadBinder binder, String apssid, boolean deleteFile)
	{
		this.binder = binder;
		this.apssid = apssid;
		this.deleteFile = deleteFile;
	}

	private final String apssid;
	private final boolean deleteFile;

	public final void run()
	{
		binder.service.deleteAllTasksLocal(apssid, deleteFile);
	}
}
