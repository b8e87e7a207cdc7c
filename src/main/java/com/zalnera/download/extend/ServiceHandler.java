/*
 * Dispatches messages by their what code to the service's state and progress callbacks, reading
 * either a task id in arg1 or a DownloadProgress in obj. Codes 102, 107 and 108 all end in
 * service.onPause, but only 102 forwards the progress object's pauseWhenMobile, and 107 also shows
 * a toast. Unlisted codes are ignored. Since super() takes no Looper, messages run on the thread
 * whose Looper was current when the handler was built.
 */
package com.zalnera.download.extend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ServiceHandler extends Handler
{
	
	final DownloadManagerService service;
	
	ServiceHandler(DownloadManagerService service)
	{
		super();
		this.service = service;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 101:
				// 任务未能加入时，失败告诉随消息带来的监听者
				if (msg.obj instanceof IDownloadListener)
				{
					((IDownloadListener) msg.obj).onFailure(msg.arg1, msg.arg2);
					break;
				}
				// Without a listener in obj, the service's own onFailure gets the id with 0 in
				// place of arg2.
				service.onFailure(msg.arg1, 0);
				break;
			case 108:
				if (msg.obj != null)
				{
					// These cases cast obj to DownloadProgress and skip the message when obj is
					// null.
					DownloadManagerService.DownloadProgress itemProgress = (DownloadManagerService.DownloadProgress) msg.obj;
					service.onPause(itemProgress.id, itemProgress.speed, itemProgress.current, itemProgress.total, false);
				}
				break;
			case 102:
				if (msg.obj != null)
				{
					DownloadManagerService.DownloadProgress itemProgress = (DownloadManagerService.DownloadProgress) msg.obj;
					service.onPause(itemProgress.id, itemProgress.speed, itemProgress.current, itemProgress.total, itemProgress.pauseWhenMobile);
				}
				break;
			case 103:
				if (msg.obj != null)
				{
					DownloadManagerService.DownloadProgress itemProgress = (DownloadManagerService.DownloadProgress) msg.obj;
					service.updateProgress(itemProgress.id, itemProgress.speed, itemProgress.current, itemProgress.total);
				}
				break;
			case 105:
				service.onSuccess(msg.arg1);
				break;
			case 104:
				service.onStart(msg.arg1);
				break;
			case 100:
	        	service.onDelete(msg.arg1);
	        	break;
			case 106:
				IDownloadListener downloadListener = service.listeners.get(msg.arg1);
				downloadListener.onTaskAdd(msg.obj);
				break;
			case 109:
				if(msg.obj != null)
				{
					// obj carries the task id boxed as an Integer, and the pause is reported only
					// if a listener is registered for it.
					int id = (Integer) msg.obj;
					if (service.listeners == null)
					{
						return;
					}
					IDownloadListener callback = service.listeners.get(id);
					if (callback != null)
					{
						callback.onPause(id);
					}
				}
				break;
			case 107:
				if(msg.obj != null)
				{
					DownloadManagerService.DownloadProgress itemProgress = (DownloadManagerService.DownloadProgress)msg.obj;
					service.onPause(itemProgress.id, itemProgress.speed, itemProgress.current, itemProgress.total, false);
				}
				// 提示空间不足
				Toast.makeText(service.context, "空间不足", Toast.LENGTH_LONG).show();
				break;
			}
	}
}
