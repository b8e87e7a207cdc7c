/*
 * Wraps the integer code for the SDK's sdktype initialization parameter.
 */
package com.zalnera.sdk;

/** SDK 初始化参数 sdktype：DOWNLOAD 时初始化即连接离线下载服务 */
public enum SDKType {
	DOWNLOAD(1);

	private final int value;

	SDKType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
