/*
 * Captures an apssid and the pause-when-mobile flag and, when run, gives them to the service's
 * String overload of pauseAllTasksLocal.
 */
package com.zalnera.download.extend;

final class PauseAllTasksByKeyRunnable implements Runnable
{
	final DownloadBinder binder;
	
	PauseAllTasksByKeyRunnable(DownloadBinder binder, String apssid, boolean pauseWhenMobile)
	{
		this.binder = binder;
		this.apssid = apssid;
		this.pauseWhenMobile = pauseWhenMobile;
	}

	private final String apssid;
	private final boolean pauseWhenMobile;

	public final void run()
	{
		binder.service.pauseAllTasksLocal(apssid, pauseWhenMobile);
	}
}
