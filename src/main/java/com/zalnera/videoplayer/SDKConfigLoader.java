/*
 * Background thread that fills the given config's channelInfo from SDKConfig.queryChannelInfo when
 * run.
 */
package com.zalnera.videoplayer;

final class SDKConfigLoader extends Thread {
	final SDKConfig config;

	SDKConfigLoader(SDKConfig sdkConfig) {
		this.config = sdkConfig;
	}

	@Override
	public final void run() {
		this.config.channelInfo = SDKConfig.queryChannelInfo();
	}
}
