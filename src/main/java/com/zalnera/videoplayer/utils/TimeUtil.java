/*
 * Clock-string parsing to seconds and a one-day age check on millisecond times.
 */
package com.zalnera.videoplayer.utils;

public class TimeUtil {
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/** "HH:MM:SS"（或 "MM:SS"、"SS"）转换为秒数 */
	public static int getSeconds(String time) {
		if (time == null) {
			return 0;
		}
		int seconds = 0;
		for (String part : time.trim().split(":")) {
			// Each field shifts the total by 60, e.g. "01:02:03" gives (1*60+2)*60+3 = 3723;
			// fractions are cut by the int cast.
			seconds = seconds * 60 + (int) ParseUtil.parseDouble(part);
		}
		return seconds;
	}

	/** 给定时间（毫秒）距今是否已超过一天 */
	public static boolean longerThanOneDay(long time) {
		return Math.abs(System.currentTimeMillis() - time) > ONE_DAY;
	}
}
