package com.zalnera.videoplayer;

/**
 * SDK 的渠道信息，由 SDKConfigLoader 在后台线程中取得
 */
final class SDKConfig {
	/**
	 * volatile because a background thread writes it and other threads read it.
	 */
	volatile String channelInfo;

	/**
	 * Never returns null, because getReleaseChannel maps an unset tunnel to an empty string.
	 */
	static String queryChannelInfo() {
		return DataService.getReleaseChannel();
	}
}
