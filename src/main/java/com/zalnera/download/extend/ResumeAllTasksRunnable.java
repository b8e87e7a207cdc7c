/*
 * When run, forwards the captured ignorePauseWhenMobile flag to resumeAllTaskLocal on the service
 * reached through the binder.
 */
package com.zalnera.download.extend;

final class ResumeAllTasksRunnable implements Runnable
{
	final DownloadBinder binder;
	
	ResumeAllTasksRunnable(DownloadBinder binder, boolean ignorePauseWhenMobile)
	{
		this.binder = binder;
		this.ignorePauseWhenMobile = ignorePauseWhenMobile;
	}

	private final boolean ignorePauseWhenMobile;

	public final void run()
	{
		binder.service.resumeAllTaskLocal(ignorePauseWhenMobile);
	}
}
