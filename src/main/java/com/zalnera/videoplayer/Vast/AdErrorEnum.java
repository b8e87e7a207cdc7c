/*
 * Error types for ad error logs, each carrying the numeric code returned by val().
 */
package com.zalnera.videoplayer.Vast;

/**
 * 广告错误日志的错误类型
 */
public enum AdErrorEnum {
	REQ_VAST_FAIL(1),
	REQ_THIRD_VAST_FAIL(2),
	REQ_JP_FAIL(3),
	REQ_THIRD_MONITOR_FAIL(4);

	private final int value;

	AdErrorEnum(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
