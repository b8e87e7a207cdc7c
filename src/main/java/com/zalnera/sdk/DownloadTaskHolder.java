/*
 * Pairs a download's DownloadInfo with the listener that DownloadOpenCallback later passes to
 * DownloadManager, after looking the holder up by index in the SDK's mDownloadTasks.
 */
package com.zalnera.sdk;

import com.zalnera.download.extend.IDownloadListener;
import com.zalnera.download.provider.DownloadInfo;

final class DownloadTaskHolder {
	private IDownloadListener listener;
	private DownloadInfo info;
	private String label;
	final PPTVSdk sdk;

	public DownloadTaskHolder(PPTVSdk this_, IDownloadListener listener,
			DownloadInfo info, String label) {
		sdk = this_;
		this.listener = listener;
		this.info = info;
		this.label = label;
	}

	public IDownloadListener getListener() {
		return listener;
	}

	public DownloadInfo getInfo() {
		return info;
	}
}
