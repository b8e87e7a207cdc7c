/*
 * Lifecycle callbacks for one download task, keyed by task id from addition through progress to
 * pause, success, failure or deletion. A nested hook shows a mobile-data prompt with OK and cancel
 * actions.
 */
package com.zalnera.download.extend;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 下载任务的回调：任务加入、开始、进度、暂停、完成、失败、删除，由服务在主线程调用
 */
public interface IDownloadListener {

	void onTaskAdd(Object info);

	void onStart(int id);

	/** @param ratio 已下载比例，0 到 1 */
	void onProgress(int id, float speed, float ratio);

	void onPause(int id);

	void onSuccess(int id);

	void onFailure(int id, int code);

	void onDelete(int id);

	/** 移动网络下载前的提示 */
	interface IDownloadAlertListener {
		void onAlert(Context context, DialogInterface.OnClickListener okListener,
				DialogInterface.OnClickListener cancelListener, boolean cancellable);
	}
}
