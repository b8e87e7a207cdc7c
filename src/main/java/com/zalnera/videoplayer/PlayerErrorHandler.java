/*
 * Decides whether a playback error gets a replay: at most two retries per handler, and only while
 * the network is reachable.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.os.Handler;

import com.zalnera.videoplayer.utils.NetworkUtils;

/**
 * 播放出错时的重试：有网络时重新播放，最多两次；消息由 ErrorMessageHandler 处理
 */
final class PlayerErrorHandler {
	private static final int MAX_RETRY = 2;
	final PPTVVideoPlayer player;
	final Context context;
	final Handler handler;
	int lastWhat;
	int lastExtra;
	private int retries;

	PlayerErrorHandler(PPTVVideoPlayer player) {
		this.player = player;
		this.context = player.getContext();
		this.handler = new ErrorMessageHandler(this);
	}

	/**
	 * Returns false without counting a retry when the cap is reached or there is no network; true
	 * means replay was already requested.
	 */
	boolean tryRetry(int what, Integer extra) {
		// The cap is checked first, so the network is not queried once two retries are used.
		if (retries >= MAX_RETRY || !NetworkUtils.isNetworkAvailable(context)) {
			return false;
		}
		retries++;
		scheduleRetry();
		return true;
	}

	void scheduleRetry() {
		player.replay();
	}
}
