/*
 * Pauses every task through pauseAllTasksLocal with false and no listener, then empties the
 * service's notification handler, listener and task maps, skipping any map that is null.
 */
package com.zalnera.download.extend;

final class ClearRunnable implements Runnable
{
	final DownloadManagerService service;
	
	ClearRunnable(DownloadManagerService service)
	{
		this.service = service;
	}

	public final void run()
	{
		service.pauseAllTasksLocal(false, null);
		if (null != service.notificationHandlers)
		{
			service.notificationHandlers.clear();
		}
		if (null != service.listeners)
		{
			service.listeners.clear();
		}
		if (null != service.taskMap)
		{
			service.taskMap.clear();
		} 
	}
}
