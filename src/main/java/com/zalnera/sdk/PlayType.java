/*
 * Maps the two playback kinds to the integer codes the SDK expects.
 */
package com.zalnera.sdk;

/**
 * 播放类型：点播 playType=1，直播 playType=2
 */
public enum PlayType {
	VOD(1),
	LIVE(2);

	private final int value;

	PlayType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
