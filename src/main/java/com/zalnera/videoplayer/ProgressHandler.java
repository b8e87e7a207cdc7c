/*
 * Main-thread handler that, once message 1 is posted, repeats itself every second and reports the
 * main content's position and duration in whole seconds.
 */
package com.zalnera.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 正片播放进度：每秒向状态监听者报告一次当前位置和总时长（秒）
 */
final class ProgressHandler extends Handler {
	final PPTVVideoPlayer player;

	ProgressHandler(PPTVVideoPlayer player) {
		super(Looper.getMainLooper());
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		if (player.playStatusListener != null && !player.isAdPlaying()) {
			// Integer division truncates, so 2999 ms is reported as 2 seconds.
			player.playStatusListener.onProgressUpdate(player.getCurrentPosition() / 1000, player.getDuration() / 1000);
		}
		// Rescheduling happens even during ads or with no listener, so the loop continues until
		// message 1 is removed.
		sendEmptyMessageDelayed(1, 1000);
	}
}
