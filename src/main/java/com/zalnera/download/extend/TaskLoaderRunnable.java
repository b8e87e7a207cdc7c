/*
 * Reloads scheduled tasks from DownloadHelper into the service's taskMap and calls
 * updateControl(2) on each entry with a non-negative id. A task whose lastControl is 1 after that
 * call is resumed at once if DownloadHelper.check passes. Its direct-play flag is set only for the
 * video/virtual MIME type.
 */
package com.zalnera.download.extend;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;

import java.util.ArrayList;

final class TaskLoaderRunnable implements Runnable
{
	final DownloadManagerService service;
	
	TaskLoaderRunnable(DownloadManagerService service)
	{
		this.service = service;
	}

	public final void run()
	{
		ArrayList<DownloadInfo> infoList = DownloadHelper.getShedualTasks(service.context);
		DownloadInfo info = null;
		for (int i = 0, size = infoList.size(); i < size; i++)
		{
			info = infoList.get(i);
			if (info != null && info.mId >= 0)
			{
				service.taskMap.put(info.mId, info);
				info.updateControl(2);
				if (info.lastControl == 1)
				{
					if(DownloadHelper.check(service.context, false, true, null, null, "video/virtual".equals(info.mMimeType)))
					{
						service.resumeTaskLocal(info.mId);
					}
				}
			}
		}
	}
}
