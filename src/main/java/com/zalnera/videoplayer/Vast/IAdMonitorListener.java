/*
 * Begin and end callback pairs for the ad info request, material download and display phases.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 广告各阶段的耗时监测
 */
public interface IAdMonitorListener {
	void onReqeustAdInfoBegin();

	void onRequestAdInfoEnd();

	void onDownloadAdMaterialBegin();

	void onDownloadAdMaterialEnd();

	void onDisplayAdBegin();

	void onDisplayAdEnd();
}
