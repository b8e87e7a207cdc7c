/*
 * Declares the callbacks a video player uses to report playback, pause, stop, seek, progress,
 * buffering, advertisement and size events to a listener. It also holds int status codes grouped
 * for offline playback, common playback and online playback. An implementer must supply every
 * method, since the interface declares no defaults.
 */
package com.zalnera.videoplayer;

/**
 * 播放器状态接口，在播放过程中会有各种状态产生，比如 开始播放、暂停播放、播放器中断等等
 */
public interface BasePlayerStatusListener {
	// Offline used
	int STATUS_PLAY_UNKNOWN = -1;
	int STATUS_BUFFER_AD_START = 1;
	int STATUS_BUFFER_AD_END = 2;
	int STATUS_PREPARE_START = 3;
	int STATUS_PREPARE_FINISH = 4;
	int STATUS_PLAY_FINISH = 5;
	/**
	 * STATUS_NEW_START is 0 and STATUS_PLAY_UNKNOWN is -1, so an int status field left at its
	 * default reads as new start, not unknown.
	 */
	int STATUS_NEW_START = 0;

	// PLAY COMMON
	int STATUS_PLAY_START = 7;
	int STATUS_PLAY_PAUSE = 8;
	int STATUS_PLAY_STOP = 10;
	int STATUS_PLAY_PREPARED = 11;
	int STATUS_PLAY_UNCOMPLETED = 12;

	// Online Playback
	int STATUS_PLAY_REQUESTURL = 13;
	int STATUS_PLAY_REQUESTAD = 14;
	int STATUS_AD_PREPARE_START = 15;

	/**
	 * 701 and 702 equal the buffering-start and buffering-end info codes of Android's MediaPlayer.
	 */
	int STATUS_BUFFER_START = 701;
	int STATUS_BUFFER_END = 702;
	int STATUS_NETWORK_CONNECTED = 2000;
	int STATUS_NETWORK_DISCONNECTED = 2001;

	void onStoped();

	void onStarted();

	void onError(int errorType, int errorCode, int errorExtra);

	void onCompletion();

	void onProgressUpdate(int cpos, int maxpos);

	void onBufferingUpdate(int percent);

	void onSeekComplete(int seconds, int frameSkip);

	void onPaused();

	void onLoading(boolean isLoading);

	/**
	 * <b>例如720p、1080p等</b> <br>
	 * <b>这个是电影本身的分辨率，和下面的onSizeChanged不是一个概念。</b>
	 * 
	 * @param resolutionFlag
	 */
	void onResolutionChanged(int resolutionFlag);

	/**
	 * 视频的比率大小, 这是电影本身的比率大小，比如宽是1280，高是720<br>
	 * <b>和上面onResolutionChanged的也不是一个概念。</b>
	 * 
	 * @param width
	 * @param height
	 */
	void onSizeChanged(int width, int height);

	void onAdLoading();

	void onAdStarted();

	void onAdCountDown(int countDown);

	void onAdSizeChanged(int width, int height);

	void onAdError(int errorType, int errorCode);

	void onAdFinished();

	/**
	 * AD's webview visible change
	 * 
	 * @param visible
	 */
	void onAdWebViewVisibleChanged(int visible);

	void onGotFirstKeyFrame();

	void onBufferStart();

	void onBufferEnd();

	void onPrepared();

	void onStatus(int status);
	
	void onSeekStartFromUser();
}
