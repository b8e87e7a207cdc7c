/*
 * Posts ongoing progress notifications for downloads through the platform notification manager.
 * updateActiveNotification reads active rows from the download database, copies them into
 * NotificationItem objects and posts one notification per row, keyed by the row id, while
 * updateNotification(DownloadInfo) does the same for a single in-memory task. Each notification's
 * tap sends the DOWNLOAD_LIST_PPTV broadcast to DownloadReceiver with the row id and MIME type,
 * which the receiver uses to cancel that notification.
 */
package com.zalnera.download.provider;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.format.Formatter;

import com.zalnera.download.database.DownloadDatabaseHelper;
import com.zalnera.videoplayer.utils.LogUtils;

import java.util.ArrayList;

public class DownloadNotification {

    /**
     * Small-icon resource; zero or less falls back to the system download icon.
     */
    public static int defaulticon = 0;
    /**
     * Used both to register the channel and to build notifications on API 26 and above, so the two
     * must agree.
     */
    static final String CHANNEL_ID = "pptv_download";

    Context context;
    public NotificationManager mNotificationMgr;
     
    /**
     * Reused across refreshes and cleared at the start of each query that returns a cursor.
     */
    ArrayList<NotificationItem> notificationItems;
    

    public DownloadNotification(Context ctx){
    	this.context = ctx;
    	mNotificationMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationItems = new ArrayList<NotificationItem>();
    	// Channels exist only from API 26; older versions build notifications without one.
    	if (mNotificationMgr != null && Build.VERSION.SDK_INT >= 26) {
    		mNotificationMgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
    				NotificationManager.IMPORTANCE_LOW));
    	}
    }

    /** 下载进度通知：点击时发给 DownloadReceiver（android.intent.action.DOWNLOAD_LIST_PPTV） */
    private Notification build(int id, String mimeType, String title, String text) {
        // The id is also the PendingIntent request code, so each download gets its own pending
        // intent instead of reusing one created for another download with that download's extras.
        Intent intent = new Intent("android.intent.action.DOWNLOAD_LIST_PPTV").setClassName(context,
        		DownloadReceiver.class.getName());
        intent.putExtra("_id", id);
        intent.putExtra("mimetype", mimeType);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
        		? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        return builder.setSmallIcon(defaulticon > 0 ? defaulticon : android.R.drawable.stat_sys_download)
        		.setContentTitle(title).setContentText(text).setOngoing(true).setAutoCancel(true)
        		.setContentIntent(PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE))
        		.build();
    }

    private String formatProgress( long totalBytes, long mCurrentBytes) {
        // An unknown or zero total yields empty progress text and avoids dividing by zero.
        if (totalBytes <= 0) {
            return "";
        }
        // Integer percent, truncated: 5 MB of 20 MB gives 5*100/20 = 25; 7 of 9 bytes gives 700/9
        // = 77.
        long progress = mCurrentBytes * 100 / totalBytes;
        StringBuilder sb = new StringBuilder();
        sb.append(Formatter.formatFileSize(context, mCurrentBytes));
        sb.append('/');
        sb.append(Formatter.formatFileSize(context, totalBytes));
        sb.append("  ");
        sb.append(progress);
        sb.append('%');
        return sb.toString();
    }
    
    /**
     * 通知变化
     */
    public static void notifyNum(Context ctx){ 
    	Intent intent = new Intent();
        intent.setAction("android.intent.action.DOWNLOAD_NOTIFY_PPTV"); 
        ctx.sendBroadcast(intent);
    }
       

    /**
     * Remove the notification with the specified id.
     */
    public void cancelNotification(int downloadId) {
    	if(mNotificationMgr!=null){
    		mNotificationMgr.cancel(downloadId);
    	}
    } 

    /**
     * Update the notification ui.
     */
    public void updateActiveNotification() {
	    // Selects rows whose control equals 1 whose MIME type is null or one of the four listed
	    // types, ordered by _id.
	    try {
	        // Collate the notifications
	    	 Cursor c=DownloadDatabaseHelper.getInstance(context).query(new String[]{"_id","title","current_bytes","total_bytes"
	        		,"mimetype"}
	              ,"(control == '1') AND ( mimetype is null OR mimetype in(?,?,?,?))"
	              ,new String[]{"video/mp4","video/virtual","application/vnd.android.package-archive","video/dmp"}
	              ,"_id");
	        // Returning before the clear keeps the previous snapshot in the list.
	        if (c == null) {
	        	return;
	        }
	        notificationItems.clear();
	        
	        // On an empty cursor isAfterLast is already true, so the loop is skipped and nothing
	        // is posted.
	        c.moveToFirst();
	        while (!c.isAfterLast()) { 
	        	// Indices follow the projection order: 0 _id, 1 title, 2 current_bytes, 3
	        	// total_bytes, 4 mimetype.
	        	long totalBytes = c.getLong(3);
	            long currentBytes = c.getLong(2);
	            String title = c.getString(1);
	            String mimeType = c.getString(4);
	            if (title == null || title.length() == 0) {
	                title = "未命名";
	            } 
            	NotificationItem item = new NotificationItem();
                item.infoId = c.getInt(0);
                item.title = title;
                item.currentBytes = currentBytes;
                item.totalBytes = totalBytes;
                item.mimeType = mimeType;
                
                notificationItems.add(item);
	            c.moveToNext();
	        }
	        // Closed before posting; the rows are already copied into notificationItems.
	        c.close();
	
	        // Add the notifications
	        for (NotificationItem item : notificationItems) { 
	            // Posting under the row id replaces any earlier notification for that download;
	            // notifications of rows that no longer match the query are not removed here, only
	            // by cancelNotification.
	            mNotificationMgr.notify(item.infoId, build(item.infoId, item.mimeType, item.title,
	            		formatProgress(item.totalBytes, item.currentBytes)));
	        }
	        
	    } catch (Exception e) {
	    	LogUtils.error(e.toString(),e);
    	}
    }

    
    /**
     * Updates the notification state, and if necessary, also updates the
     * notification ui.
     */
    public void updateNotification() {
        // Notify the download manager UI if necessary
        updateActiveNotification();
        // Broadcasts DOWNLOAD_NOTIFY_PPTV after refreshing so that listeners can update their
        // counts.
        notifyNum(context);
    }
    
    /**
     * Shows the progress notification of a single download.
     */
    public void updateNotification(DownloadInfo info) {
    	if(info==null){
    		return;
    	}
	    try {
            // Uses the task's in-memory sizes rather than the database; any exception, including a
            // missing notification manager, is only logged.
            mNotificationMgr.notify(info.mId, build(info.mId, info.mMimeType, info.mTitle,
            		formatProgress(info.mTotalBytes, info.mCurrentBytes)));
	    
	    } catch (Exception e) {
	    	LogUtils.error("notification error " + e);
	    }
    }

}
