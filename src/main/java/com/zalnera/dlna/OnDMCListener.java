/*
 * Callbacks for controlling remote renderers. Replies routed through CallbackHandler arrive on the
 * main thread, including a position report every second while the renderer plays.
 */
package com.zalnera.dlna;

import java.util.List;

/** 本机作为控制端（DMC）时，渲染器的变化与应答 */
public interface OnDMCListener {
	void onDeviceListChanged(List<DLNADeviceInfo> devices);

	void onPlayStateChanged(String uuid, String state);

	/** 设置播放地址的结果，0 成功 */
	void onSetUrl(String uuid, long error);

	/** 播放中每秒报告的进度与总时长（秒） */
	void onGetPosition(String uuid, long position, long duration);

	void onGetCaps(String uuid, String caps);

	void onGetMediaUri(String uuid, String uri);

	void onVolumeChanged(String uuid, long volume);

	void onMuteChanged(String uuid, boolean mute);
}
