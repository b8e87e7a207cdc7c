/*
 * Acts as the client-side facade. init binds the application context to DownloadManagerService,
 * and the connection callback stores the received IBinder as an IDownloadInterface. Each task
 * method forwards to that binder; until onServiceConnected has run, it does nothing or returns -1,
 * 0 or null, so calls made right after init can be dropped. The bound flag is static and shared
 * across the process, and unit unbinds and clears it.
 */
package com.zalnera.download.extend;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.download.provider.DownloadNotification;
import com.zalnera.download.provider.DownloadReceiver;
import com.zalnera.videoplayer.utils.LogUtils;

import java.util.ArrayList;

/**
 * 绑定下载服务，并将任务操作转发给服务的binder接口，供外部客户端使用
 */

public class DownloadManager 
{	

	/**
	 * Created lazily under the class lock by getInstance, so the context passed on later calls is
	 * ignored.
	 */
	private static DownloadManager instance = null;
	
	/**true 表示客户端已经绑定到service*/
	private static boolean bound = false;

	/**服务的binder接口，第三方暂时不能直接使用该接口，建议使用DownloadManager接口*/
	IDownloadInterface binder;

	public static final String ACTION_LOCAL_VIDEO_SCAN_COMPLETE = "action.local.video.scan.complete";
	public static final String DOWNLOAD_COMPLETE = "com.zalnera.androidphone.download.complete";
	
	/**
	 * Keeps nothing from the context; a null one is only logged.
	 */
	private DownloadManager(Context context)
	{
		if (context == null)
		{
			LogUtils.error( "init download error "); 
		}
	}
	
	/**
	 * 设置该接口保证同一个app，进程内只有一个实例
	 * @param context
	 * @return
	 */
	public static synchronized DownloadManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * 设置下载过程中的弹出框监听类，以及通知栏使用的图标地址和跳转的activity
	 * @param downloadAlertListener
	 * @param iconId 图标的R.java ID
	 * @param jumpActivity 跳转的activity
	 */
	public static <T> void setConfig(IDownloadListener.IDownloadAlertListener downloadAlertListener, int iconId, Class<T> jumpActivity)
	{
		// Writes static fields in the provider package, so the last call applies process-wide, and
		// it works without a bound service.
		DownloadHelper.setIDownloadAlertListener(downloadAlertListener);
		DownloadNotification.defaulticon = iconId;
		DownloadReceiver.sJumpActivity = jumpActivity;
	}
	
	/*serviceConnection回调接口函数*/
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		/*
		 * 客户端与服务断开连接时，将该参数设置为false，下次bindService的时候，binder会重置为true
		 */
		public void onServiceDisconnected(ComponentName name)
		{
			// With the binder dropped, every forwarding method becomes a no-op, and because bound
			// is false the next init binds again.
			bound = false;
			if (binder != null)
			{
				binder = null;
			}
			LogUtils.error("onServiceDisconnected");
		}

		public void onServiceConnected(ComponentName componentname, IBinder ibinder)
		{
			// A direct cast, so the object the service returns must implement IDownloadInterface
			// or this throws ClassCastException. bound is set by init, not here.
			binder = (IDownloadInterface) ibinder;
			LogUtils.error( "onServiceConnected");
		}
	};

	public void unit(Context context)
	{
		LogUtils.error("unit: mBindService = " + bound); 
		// Unbinds through the application context, matching the context init bound with. A failed
		// unbind is logged and leaves bound true.
		if (context != null && bound)
		{
			try
			{
				context.getApplicationContext().unbindService(serviceConnection);
				bound = false;
			}
			catch (Exception e)
			{
				LogUtils.error("unbind sevice " + e);
			}
		}
	}

	/**
	 * 调用该接口将任务加入服务队列中，由服务安排执行
	 * @param title 任务的主标题
	 * @param url 任务的下载地址
	 * @param downloadCallback 下载过程中的回调实现类，客户端设置该参数之后可以不用调用setDownloadListener
	 * @param notification 是否显示通知栏
	 * @return 未连接服务或下载地址为空时返回-1
	 */
	public long addTask(String title, String url, IDownloadListener downloadCallback, boolean notification)
	{
		long taskid = -1;
		if (binder != null)
		{
			taskid = binder.addTask(title, url, downloadCallback, notification);
		}
		return taskid;
	}

	/**
	 * 调用该接口将任务加入服务队列中，由服务安排执行，与上面的方法的区别在于前者可以对具有层级关系的任务数据进行操作，比如下载一套电视剧
	 * @param info
	 * @param downloadCallback 下载过程中的回调实现类，客户端设置该参数之后可以不用调用setDownloadListener
	 * @param notification 是否显示通知栏
	 * @return 未连接服务时返回0
	 */
	public long addTask(DownloadInfo info, IDownloadListener downloadCallback, boolean notification)
	{
		// Starting at 0 means an unbound manager returns the same value a connected DownloadBinder
		// returns after queueing, so 0 does not tell the two cases apart.
		long taskid = 0;
		if (binder != null)
		{
			taskid = binder.addTask(info, downloadCallback, notification);
		}
		return taskid;
	}

	/**
	 * 根据任务原始的id暂停任务
	 * @param infoId
	 */
	public void pauseTask(int infoId, boolean uipause)
	{
		// uipause reaches the binder as its pauseWhenMobile argument.
		if (binder != null)
		{
			binder.pauseTask(infoId, uipause);
		}
	}

	/**
	 * 根据签名暂停任务
	 * @param appSid
	 */
	@Deprecated
	public void pauseAllTasks(String appSid, boolean uipause)
	{
		if (binder != null)
		{
			binder.pauseAllTasks(appSid, uipause);
		}
	}

	/**
	 * 暂停掉所有任务，不区分appsid
	 * @param uipause 用户手动暂停的标志，true 用户表示手动点击暂停表示，false 暂停的原因为其他
	 * @param pauseListener 暂停监听，在暂停完毕之后，可以执行相关操作
	 */
	public void pauseAllTasks(boolean uipause, IAllPausedListener pauseListener)
	{
		// Without a binder the listener is never called, so code waiting on it must allow for the
		// unbound case.
		if (binder != null)
		{
			binder.pauseAllTasks(uipause, pauseListener);
		}
	}
	
	/**
	 * 根据任务原始的id恢复任务
	 * @param infoId
	 */
	public void resumeTask(int infoId)
	{
		// With DownloadBinder the resume also needs DownloadHelper.check to pass, and a failed
		// check is silent.
		if (binder != null)
		{
			binder.resumeTask(infoId);
		}
	}

	/**
	 * 已废弃，不执行任何操作
	 * @param appSid
	 */
	@Deprecated
	public void resumeAllTask(String appSid)
	{
	}
	
	/**
	 * 恢复掉所有任务，不区分appsid
	 * @param uipause 与pauseAllTasks中的该参数的意义一样
	 */
	public void resumeAllTask(boolean uipause)
	{
		// uipause is passed on as the binder's ignorePauseWhenMobile flag.
		if (binder != null)
		{
			binder.resumeAllTask(uipause);
		}
	}
	
	/**
	 * 根据任务原始的id设置监听任务的回调
	 * @param infoId
	 * @param downloadCallback
	 */
	public void setDownloadListener(int infoId, IDownloadListener downloadCallback)
	{
		// A null callback removes the listener for that id in DownloadBinder.
		if (binder != null)
		{
			binder.setDownloadListener(infoId, downloadCallback);
		}
	}

	/**
	 * 根据任务原始的id设置通知栏处理类
	 * @param infoId
	 * @param notificationHandler
	 */
	public void setNotificationHandler(int infoId, BaseNotificationHandler notificationHandler)
	{
		// A null handler is ignored by DownloadBinder, so it cannot clear an entry.
		if (binder != null)
		{
			binder.setNotificationHandler(infoId, notificationHandler);
		}
	}
	
	/**
	 * 获取当前所有任务列表
	 * @param context
	 * @return
	 */
	public ArrayList<DownloadInfo> getAllTasks(Context context)
	{
		// Passes the caller's context on, and DownloadBinder returns null when that context is
		// null.
		if (binder != null)
		{
			ArrayList<DownloadInfo> infos = binder.getAllTasks(context);
			return infos;
		}
		return null;
	}
	
	/**
	 * 获取所有已完成的任务列表
	 * @return
	 */
	public ArrayList<DownloadInfo> getFinishedTasks(String appSid)
	{
		if (binder != null)
		{
			ArrayList<DownloadInfo> infos = binder.getFinishedTasks(appSid);
			return infos;
		}
		return null;
	}

	/**
	 * 根据任务id删除任务，true 同时删除对应的文件
	 * @param infoId
	 * @param delete
	 */
	public long deleteTask(int infoId, boolean delete)
	{
		// -1 means no binder; a connected DownloadBinder returns 0 after the delete has run on the
		// calling thread.
		if (binder != null)
		{
			return binder.deleteTask(infoId, delete);
		}
		return -1;
	}
	
	/**
	 * 根据appsid和删除标志位删除任务
	 * @param appSid
	 * @param deleteFile
	 */
	@Deprecated
	public void deleteAllTasks(String appSid, boolean deleteFile)
	{
		if (binder != null)
		{
			binder.deleteAllTasks(appSid, deleteFile);
		}
	}

	public void deleteAllTasks(int[] ids)
	{
		if (binder != null)
		{
			binder.deleteAllTasks(ids);
		}
	}

	/**
	 * 通过任务的原始id获取下载任务对象
	 * @param id
	 * @return
	 */
	public DownloadInfo getTask(int id)
	{
		if (binder != null)
		{
			return binder.getTask(id);
		}
		return null;
	}

	/**
	 * 通过任务的appsid获取下载任务对象
	 * @param appSid
	 * @return
	 */
	public DownloadInfo getTask(String appSid)
	{
		// DownloadBinder returns the first match in the service's key insertion order.
		if (binder != null)
		{
			return binder.getTask(appSid);
		}
		return null;
	}
	
	/**
	 * 下载前的检查，仅当context为Activity时执行，否则返回false
	 */
	public boolean check(Context context, boolean wifi, boolean notifyWifi, DialogInterface.OnClickListener mobileDownload, DialogInterface.OnClickListener mobilePlay, boolean isDirectPlay)
	{
		if (context instanceof Activity)
		{
			return DownloadHelper.check(context, wifi, notifyWifi, mobileDownload, mobilePlay, isDirectPlay);
		}
		return false;
	}
	
	public boolean init(Context context)
	{
		LogUtils.error( "init: mBindService = " + bound);
		// Because bound is static, this returns true at once after a successful bind, even if
		// onServiceConnected has not yet set binder.
		if (bound)
		{
			return true;
		}
		try
		{
			// The application context keeps the binding independent of any Activity, and
			// BIND_AUTO_CREATE starts the service if needed.
			Intent intent = new Intent(context.getApplicationContext(), DownloadManagerService.class);
			// Only records whether bindService accepted the request; the binder itself arrives
			// later through serviceConnection.
			bound = context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			LogUtils.error( "mBindService = " + bound);
		}
		catch (Exception e)
		{
			// A failure such as a null context is logged, and the still-false bound is returned.
			LogUtils.error( "e = " + e.toString());
		}
		return bound;
	}
}
