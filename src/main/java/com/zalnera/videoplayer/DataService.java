/*
 * Exposes the release channel, turning an unset tunnel into an empty string.
 */
package com.zalnera.videoplayer;

import com.zalnera.sdk.BipHelper;

public class DataService {

	/** 发布渠道：SDK 初始化时给出的 tunnel */
	public static String getReleaseChannel() {
		return BipHelper.s_tunnel == null ? "" : BipHelper.s_tunnel;
	}
}
