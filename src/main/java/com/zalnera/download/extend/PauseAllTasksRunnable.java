/*
 * When run, calls the service's boolean overload of pauseAllTasksLocal with the captured flag and
 * listener; ClearRunnable calls the same overload with false and null.
 */
package com.zalnera.download.extend;

final class PauseAllTasksRunnable implements Runnable
{
	final DownloadBinder binder;
	
	PauseAllTasksRunnable(DownloadBinder binder, boolean pauseWhenMobile, IAllPausedListener pauseListener)
	{
		this.binder = binder;
		this.pauseWhenMobile = pauseWhenMobile;
		this.pauseListener = pauseListener;
	}

	private final boolean pauseWhenMobile;
	private final IAllPausedListener pauseListener;

	public final void run()
	{
		binder.service.pauseAllTasksLocal(pauseWhenMobile, pauseListener);
	}
}
