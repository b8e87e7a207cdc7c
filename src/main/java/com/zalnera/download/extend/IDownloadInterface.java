/*
 * Contract of the download service. Tasks are addressed by integer id or grouped by an app sid
 * string, and most operations come in a single-task form and an all-tasks form. Additions return a
 * long; pause calls carry a flag for pausing because of mobile data, and one pause-all form
 * reports completion through IAllPausedListener. Per-task listeners and notification handlers can
 * be attached after a task exists, and scanLocal asks the service to look for files on disk.
 */
package com.zalnera.download.extend;

import android.content.Context;

import com.zalnera.download.provider.DownloadInfo;

import java.util.ArrayList;

/** 下载服务的binder接口，客户端通过DownloadManager使用 */
public interface IDownloadInterface {
	long addTask(DownloadInfo info, IDownloadListener listener, boolean showNotify);

	long addTask(String title, String url, IDownloadListener listener, boolean showNotify);

	void deleteAllTasks(String appSid, boolean delete);

	void deleteAllTasks(int[] ids);

	long deleteTask(int taskId, boolean delete);

	ArrayList<DownloadInfo> getAllTasks(Context context);

	ArrayList<DownloadInfo> getAllTasks(String appSid);

	int getDownloadCount(String appSid);

	ArrayList<DownloadInfo> getFinishedTasks(String appSid);

	DownloadInfo getTask(int taskId);

	DownloadInfo getTask(String appSid);

	void pauseTask(int taskId, boolean pauseWhenMobile);

	void pauseAllTasks(String appSid, boolean pauseWhenMobile);

	void pauseAllTasks(boolean pauseWhenMobile, IAllPausedListener listener);

	void resumeTask(int taskId);

	void resumeAllTask(String appSid);

	void resumeAllTask(boolean ignorePauseWhenMobile);

	void setDownloadListener(int taskId, IDownloadListener listener);

	void setNotificationHandler(int taskId, BaseNotificationHandler handler);

	void scanLocal();
}
