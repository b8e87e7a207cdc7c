/*
 * Single callback delivering the resolved video ad URL.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 视频广告的播放地址已就绪
 */
public interface OnGetVideoAdUrlListener {
	void onGetVideoAdUrl(String adUrl);
}
