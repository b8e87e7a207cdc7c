/*
 * Status callbacks for ad list loading, per-ad material loading with its index and backup flag,
 * the playback lifecycle, buffering, errors, size changes and countdown.
 */
package com.zalnera.videoplayer.Vast;

import java.util.ArrayList;

/**
 * 广告加载与播放的状态
 */
public interface IAdPlayStatusListener {
	void onAdInfosLoading();

	void onAdInfosLoadSucceed(ArrayList<VastAdInfo> list);

	void onAdInfosLoadFailed();

	void onAdMaterialLoadSucceed(int index, boolean isBackupAd, VastAdInfo adInfo);

	void onAdMaterialLoadFail(int index, boolean isBackupAd, VastAdInfo adInfo);

	void onAdStarted();

	void onAdPaused();

	void onAdResumed();

	void onAdPlayed();

	void onAdFinished();

	void onAdBuffering(boolean isBuffering);

	void onAdError(int what, int extra);

	void onAdSizeChanged(int width, int height);

	/**
	 * Reports the total ad time together with the time left.
	 */
	void onTimesCountDown(int totalTime, int leftTime);
}
