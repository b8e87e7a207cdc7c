/*
 * Logs the task id and resumes that task on the service. Unlike ResumeTaskRunnable, it holds the
 * whole DownloadInfo and does no DownloadHelper check first.
 */
package com.zalnera.download.extend;

import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.videoplayer.utils.LogUtils;

final class WakeUpRunnable implements Runnable
{
	final DownloadManagerService service;
	
	WakeUpRunnable(DownloadManagerService service, DownloadInfo info)
	{
		this.service = service;
		this.info = info;
	}

	private final DownloadInfo info;

	public final void run()
	{
		LogUtils.error( "download wake up pending " + info.mId); 
		service.resumeTaskLocal(info.mId);
	}
}
