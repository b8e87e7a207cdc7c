/*
 * Implements IDownloadInterface on a Binder by reaching into the DownloadManagerService it wraps.
 * Pause, resume and delete commands are wrapped in small Runnables that run at once on the calling
 * thread, so each finishes before its method returns. Adding and resuming first need
 * DownloadHelper.check to pass. Queries read the service's taskMap or go to DownloadHelper, and
 * the listener and notification setters write straight into the service's maps.
 */
package com.zalnera.download.extend;

import android.content.Context;
import android.os.Binder;
import android.os.Message;

import com.zalnera.download.provider.DownloadHelper;
import com.zalnera.download.provider.DownloadInfo;

import java.util.ArrayList;

final class DownloadBinder extends Binder implements IDownloadInterface 
{
	
	final DownloadManagerService service;
	
    DownloadBinder(DownloadManagerService service)
    {
		super();
		this.service = service;
	}

	/**
	 * Adds the task only when DownloadHelper.check passes. Otherwise a given listener is sent
	 * message 101 with the info id as arg1 and 111 as arg2, and ServiceHandler turns that into
	 * onFailure(id, 111) later, not inside this call. The return value is 0 either way, and
	 * addTaskLocal receives false as its third argument whatever showNotify is.
	 */
	public final long addTask(DownloadInfo downloadInfo, IDownloadListener downloadListener, boolean showNotify)
    {
		boolean check = DownloadHelper.check(service.context, false, false, null, null, false);
        if(check)
        {
        	service.addTaskLocal(downloadInfo, downloadListener, false);
        }
        else
        {
        	if(downloadListener != null)
        	{
        		Message message = service.handler.obtainMessage(101, downloadInfo.mId, 111, downloadListener);
        		service.handler.sendMessage(message);
        	}
        }
        return 0;
    }

    /**
     * Builds a fresh DownloadInfo holding only the url and title. A null or empty url returns -1
     * without touching the service.
     */
    public final long addTask(String title, String url, IDownloadListener downloadListener, boolean showNotify)
    {
    	if(url != null && !"".equals(url))
    	{
	    	DownloadInfo info = new DownloadInfo();
	    	info.mUri = url;
	    	info.mTitle = title;
	    	return addTask(info, downloadListener, showNotify);
    	}
    	return -1;
    }

    public final void deleteAllTasks(String appSid, boolean delete)
    {
    	new DeleteAllTasksByKeyRunnable(this, appSid, delete).run();
    }

	public final void deleteAllTasks(int[] ids)
    {
    	new DeleteTasksByIdsRunnable(this, ids).run();
    }

    /**
     * Returns 0 once the delete has run synchronously on this thread.
     */
    public final long deleteTask(int taskId, boolean delete)
    {
    	new DeleteTaskRunnable(this, taskId, delete).run();
        return 0;
    }

    /**
     * Uses the caller's context, not the service's, and gives null for a null context.
     */
    public final ArrayList<DownloadInfo> getAllTasks(Context context)
    {
    	if (context != null)
    	{
    		return DownloadHelper.getAllTasks(context);
    	}
    	return null;
    }

    public final ArrayList<DownloadInfo> getAllTasks(String appSid)
    {
        return service.getTasksByType(appSid);
    }
    
    public final int getDownloadCount(String appSid)
    {
        return DownloadManagerService.getCount(service.context, appSid);
    }

    /**
     * Gives null while the service has no context.
     */
    public final ArrayList<DownloadInfo> getFinishedTasks(String appSid)
    {
    	if (service.context != null)
    	{
    		return DownloadHelper.getFinishedTasks(service.context, appSid);
    	}
        return null;
    }

    public final DownloadInfo getTask(int taskId)
    {
        return service.getTask(taskId);
    }

    /**
     * Walks taskMap's key list in insertion order and returns the first task whose appSid equals
     * the argument, or null. Example: with keys [4, 9] where only task 9 matches, task 4 is
     * checked and skipped, then task 9 is returned.
     */
    public final DownloadInfo getTask(String appSid)
    {
    	if(service.taskMap != null)
    	{
	    	ArrayList<Integer> keys = service.taskMap.getKeys();
	        if(keys == null)
	            return null;
	        int size = keys.size();
	        int mid;
	        int index;
	        index = 0;
	        mid = -1;
	        do
	        {
	            if(index >= size)
	                break;
	            // Reset on each pass, so a get that throws leaves -1 and never reuses the previous
	            // key.
	            mid = -1;
	            try 
	            {
	            	mid = keys.get(index);
				} 
	            catch (Exception e) 
	            {
				}
	            // A key that could not be read is skipped rather than ending the search.
	            if(mid >= 0)
	            {
	            	DownloadInfo downloadInfo = service.taskMap.get(mid);
	            	if(downloadInfo != null && downloadInfo.appSid.equals(appSid))
	            	{
	            		return downloadInfo;
	            	}
	            }
	            index++;
	        } while(true);
	        return null;
    	}
    	else
    	{
    		return null;
    	}
    }

    /**
     * The third argument of pauseTaskLocal is false here, whereas DelayedPauseRunnable passes
     * true.
     */
    public final void pauseTask(int taskId, boolean pauseWhenMobile)
    {
    	new PauseTaskRunnable(this, taskId, pauseWhenMobile).run();
    }

    public final void pauseAllTasks(String appSid, boolean pauseWhenMobile)
    {
    	new PauseAllTasksByKeyRunnable(this, appSid, pauseWhenMobile).run();
    }
    
    public final void pauseAllTasks(boolean pauseWhenMobile, IAllPausedListener pauseListener)
    {
    	new PauseAllTasksRunnable(this, pauseWhenMobile, pauseListener).run();
    }
    
    /**
     * When the check fails nothing happens, and unlike addTask no listener is told.
     */
    public final void resumeTask(int taskId)
    {
    	boolean check = DownloadHelper.check(service.context, false, false, null, null, false);
        if(check)
        {
        	new ResumeTaskRunnable(this, taskId).run();
        }
    }

    /**
     * Has no body; appSid is ignored.
     */
    public final void resumeAllTask(String appSid) 
    {
    }
    
    public final void resumeAllTask(boolean ignorePauseWhenMobile)
    {
    	boolean check = DownloadHelper.check(service.context, false, false, null, null, false);
        if(check)
        {
        	new ResumeAllTasksRunnable(this, ignorePauseWhenMobile).run();
        }
    }

    /**
     * A null listener removes the task's entry, and any other listener replaces the previous one.
     * Nothing happens while the listener map is null.
     */
    public final void setDownloadListener(int taskId, IDownloadListener downloadListener)
    {
    	if(service.listeners == null)
    	{
    		return;
    	}
    	if(downloadListener == null)
    	{
			service.listeners.remove(taskId);
    	}
    	else
    	{
            service.listeners.put(taskId, downloadListener);
    	}
    }
    
    /**
     * A null handler is ignored rather than clearing the entry, unlike setDownloadListener.
     */
    public final void setNotificationHandler(int infoId, BaseNotificationHandler notificationHandler) 
    {
		if(service.notificationHandlers != null && notificationHandler != null)
		{
			service.notificationHandlers.put(infoId, notificationHandler);
		}
	}
    
    public final void scanLocal() 
    {
	}
}
