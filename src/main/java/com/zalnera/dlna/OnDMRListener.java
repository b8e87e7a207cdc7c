/*
 * Commands that a remote controller sends to this device acting as renderer, one method for each
 * command.
 */
package com.zalnera.dlna;

/** 本机作为渲染器（DMR）时，控制端发来的命令 */
public interface OnDMRListener {
	void onPlay();

	void onPause();

	void onStop();

	void onSeek(long position);

	void onSetVolume(long volume);

	void onSetMute(boolean mute);

	void onSetURI(String uri, String title, String remoteIp, int mediaType);
}
