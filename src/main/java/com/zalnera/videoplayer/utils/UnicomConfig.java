/*
 * Reads a stored number and its channel from the SDK preferences; the number defaults to null and
 * the channel to "0" when never saved.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;

/**
 * 联通免流号码及其渠道，保存在 SDK 配置中
 */
public class UnicomConfig {
	private static final String UNICOM_NUMBER = "unicom_number";
	private static final String UNICOM_NUMBER_CHANNEL = "unicom_number_channel";

	public static String getUnicomNumber(Context context) {
		return ConfigUtil.getPreferences(context).getString(UNICOM_NUMBER, null);
	}

	public static String getUnicomNumberChannel(Context context) {
		return ConfigUtil.getPreferences(context).getString(UNICOM_NUMBER_CHANNEL, "0");
	}
}
