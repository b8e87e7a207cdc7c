/*
 * Receives download-related broadcasts and dispatches on the action. A directory-change request
 * opens a confirmation dialog, shutdown pauses every task, and a connectivity change pauses or
 * resumes all tasks. A tap on a download notification opens the app's jump activity and dismisses
 * that notification. Boot completion is only logged.
 */
package com.zalnera.download.provider;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalnera.download.extend.DownloadManager;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

/**
 * 下载广播接收
 */
public class DownloadReceiver extends BroadcastReceiver {
 	/**
 	 * Activity opened from a notification tap; while it is null, a tap only cancels the
 	 * notification.
 	 */
 	public static Class<?> sJumpActivity;

	/**
	 * Strips the folder and the extension, so /sdcard/dl/movie.mp4 gives movie. A name with no
	 * slash, or whose last dot comes before its last slash (for example /a.b/file), is returned
	 * unchanged.
	 */
	private String getFileName(String fileName)
	{
	    if (!TextUtils.isEmpty(fileName) 
	    		&& fileName.lastIndexOf('/') >= 0
	    		&& fileName.lastIndexOf('.') > fileName.lastIndexOf('/')) 
	    {
	        return fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf("."));
	    }

	    return fileName;
	} 
	
	@Override
	public void onReceive(Context ctx, Intent intent) { 
		if(intent==null){
			return;
		}
        LogUtils.debug("action:"+intent.getAction());
         
	    // Checked before the other actions and returns early; a missing mid extra becomes 0.
	    if ( "android.intent.action.DOWNLOAD_DIRECTORY_CHANGE_PPTV".equals(intent.getAction())) {
	    	String filePath = intent.getStringExtra("file");
	    	int id = intent.getIntExtra("mid", 0);
	    	Intent intentActivity = new Intent();
            intentActivity.setClassName(ctx,"com.zalnera.androidphone.layout.DownloadDialogActivity");
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentActivity.putExtra("type", 0);
			intentActivity.putExtra("mid", id);
			intentActivity.putExtra("file", filePath);

			String title = getFileName(filePath);
			intentActivity.putExtra("content", "旧下载目录空间不足，是否将\"" + title + "\"在当前下载目录下重新下载");
			ctx.startActivity(intentActivity);
			return;
	    }
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) { 
			LogUtils.debug("Receiver onBoot");
			
		}else if(Intent.ACTION_SHUTDOWN.equals(intent.getAction())){
			LogUtils.debug("Receiver "+"shut down");
	    	DownloadManager.getInstance(ctx).pauseAllTasks(false,null);
	    	
	    }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
	    	LogUtils.debug("Receiver "+"onConnectivity");
	    	NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	    	if(info!=null){
	    		LogUtils.error(info.toString());
	    	}
	    	// With no network, everything is paused without consulting DownloadHelper.check.
	    	boolean newState = NetworkUtils.isNetworkAvailable(ctx); 
	    	if(!newState){
	    		LogUtils.error("download receiver pauseAllTasks");
	    		DownloadManager.getInstance(ctx).pauseAllTasks(false,null);
	    		return ;
	    	}
	    	// With a network, the result of DownloadHelper.check decides whether all tasks resume
	    	// or are paused.
	    	boolean bolResume = DownloadHelper.check(ctx,false,true,null,null,false);   
		    if(bolResume){
		    	LogUtils.error("download receiver resumeAllTask");
		    	DownloadManager.getInstance(ctx).resumeAllTask(false);
		    }else{
		    	LogUtils.error("download receiver pauseAllTasks");
	    		DownloadManager.getInstance(ctx).pauseAllTasks(false,null);
		    }
	    	
	    }else if("android.intent.action.DOWNLOAD_LIST_PPTV".equals(intent.getAction())){
	    	LogUtils.debug("Receiver "+ "list for " + intent.getIntExtra("_id", -1));
	    	String mMimeType  = intent.getStringExtra("mimetype");
	    	// APK downloads never open the jump activity.
	    	if(!"application/vnd.android.package-archive".equals(mMimeType)
	    			&&sJumpActivity!=null){
	    		Intent intentActivity = new Intent(ctx, sJumpActivity);
				intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intentActivity.setAction(Intent.ACTION_MAIN);
				intentActivity.addCategory(Intent.CATEGORY_LAUNCHER);
				ctx.startActivity(intentActivity);
				
			}
	    	NotificationManager mNotificationMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	    	if(mNotificationMgr!=null){
	    		// -1 is the default for a missing id and is never cancelled; other ids match the
	    		// notification ids that DownloadNotification posts.
	    		int infoId = intent.getIntExtra("_id", -1);
	    		if(infoId!=-1){
	    			mNotificationMgr.cancel(infoId);	
	    		}
	    	}
	    }
	
	}

}
