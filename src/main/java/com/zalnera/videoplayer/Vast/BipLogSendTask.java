/*
 * Runnable that builds one log's URL and, if it is non-null, sends it with an HTTP GET and logs
 * the URL with the result's error code.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;

import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;

/**
 * 在线程池中发送一条 bip 日志
 */
final class BipLogSendTask implements Runnable {
	private final BaseBipLog log;
	private final Context context;

	BipLogSendTask(BaseBipLog log, Context context) {
		this.log = log;
		this.context = context;
	}

	@Override
	public void run() {
		String url = log.buildBipUrl();
		// A null URL means nothing is sent or logged.
		if (url != null) {
			LogUtils.error("adlog: send bip log " + url + " -> " + HttpUtils.httpGetForAD(context, url, false).getErrorCode());
		}
	}
}
