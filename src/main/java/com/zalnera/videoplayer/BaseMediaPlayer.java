/*
 * Common player type whose nested callback reports buffering progress as a percent.
 */
package com.zalnera.videoplayer;

/**
 * SDK 播放器的公共类型，供统计模块监听缓冲进度
 */
public interface BaseMediaPlayer {

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(BaseMediaPlayer mediaPlayer, int percent);
	}
}
