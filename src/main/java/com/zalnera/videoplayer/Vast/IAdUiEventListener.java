/*
 * User actions on ad UI: clicks, skips, and the landing page being shown or hidden.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 广告界面上的用户操作
 */
public interface IAdUiEventListener {
	void onAdClick(VastAdInfo adInfo, String clickUrl);

	void onSkipAdClick(VastAdInfo adInfo);

	void onAdWebViewShow();

	void onAdWebViewHidden();
}
