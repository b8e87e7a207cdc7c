/*
 * Adapts ad-controller callbacks to the player, each one forwarding to a player method.
 * pleasePlayVideo hands control back from the ad to the main video, and once an ad was playing it
 * also disables ads for the rest of the player's life.
 */
package com.zalnera.videoplayer;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zalnera.videoplayer.Vast.IAdPlayController;
import com.zalnera.videoplayer.utils.LogUtils;

import org.apache.http.client.methods.HttpPost;

final class PlayerAdCallback implements IAdPlayController {
	
	final PPTVVideoPlayer player;

	PlayerAdCallback(PPTVVideoPlayer player) {
		this.player = player;
	}

	@Override
	public final void isAdExist(boolean isAdExist) {
		this.player.setAdExist(isAdExist, true);
	}

	@Override
	public final void onAdStarted() {
		LogUtils.error("onAdStarted");
		if (this.player.playerItem != null && !TextUtils.isEmpty(this.player.playerItem.mRefer)) {
			HttpPost httpPost = new HttpPost(this.player.playerItem.mRefer);
		}
		// The status listener is optional, so it is only notified when set.
		if (this.player.playStatusListener != null) {
			this.player.playStatusListener.onAdStarted();
		}
	}

	@Override
	public final void pleasePauseAd() {
		this.player.pauseAd();
	}

	@Override
	public final void pleasePlayVideo() {
		if (this.player.adImageView != null) {
			// 如果有，先隐藏
			this.player.adImageView.setVisibility(View.GONE);
		}
		if (this.player.isAdPlaying()) {
			// 通知广告播放完毕
			LogUtils.info("condition adcallback onAdfinish");
			this.player.onAdfinish();
			// 关闭广告分支，以后都不播放广告了
			this.player.setEnableAd(false);
		}
		// Only a null mRefer stops playback; an empty string still goes to setUrl, unlike the
		// isEmpty test in onAdStarted.
		if (this.player.playerItem != null && this.player.playerItem.mRefer != null) {
			this.player.setUrl(this.player.playerItem.mRefer);
		} else
			this.player.stop(false);
	}

	@Override
	public final void pleaseStartAd() {
		this.player.startAd();
	}

	@Override
	public final void prepareToPlayImageAd(Bitmap bitmap) {
		// Current playback is stopped before the image ad is prepared.
		this.player.stop(false);
		this.player.preparePlayImageAd(bitmap);
	}

	@Override
	public final void prepareToPlayVideoAd(String url) {
		this.player.preparePlayVideoAd(url);
	}
}
