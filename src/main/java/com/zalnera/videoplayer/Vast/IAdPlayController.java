/*
 * Calls the ad controller makes on the player to start, pause or prepare ads, or to play the
 * video.
 */
package com.zalnera.videoplayer.Vast;

import android.graphics.Bitmap;

/**
 * 广告控制器对播放器的要求
 */
public interface IAdPlayController {
	void isAdExist(boolean isAdExist);

	void onAdStarted();

	void pleasePauseAd();

	void pleasePlayVideo();

	void pleaseStartAd();

	void prepareToPlayImageAd(Bitmap bitmap);

	void prepareToPlayVideoAd(String url);
}
