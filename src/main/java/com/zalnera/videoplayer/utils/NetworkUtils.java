/*
 * Static network helpers built on the connectivity and Wi-Fi services: whether the active network
 * is connected and of which type, the matching connection-type code, and the Wi-Fi MAC address
 * with or without colons. The user agent string is fixed once when the class loads.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
	/**
	 * Includes the device's Android release, e.g. "Android 9" on a device running 9.
	 */
	public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android " + android.os.Build.VERSION.RELEASE
			+ ") pptv_video_sdk";

	/**
	 * Shared by the three checks below; a null context or missing service gives null, which each
	 * check treats as no network.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only a connected active network counts, so a Wi-Fi network that is still connecting
		// gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** OpenRTB 连接类型：0 未知，2 WIFI，3 蜂窝网络 */
	public static int getConnectionType(Context context) {
		// Wi-Fi is tested first; a connected mobile network gives 3, anything else, including no
		// network at all, gives 0.
		if (isWifiNetwork(context)) {
			return 2;
		}
		return isMobileNetwork(context) ? 3 : 0;
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			// An unavailable manager, connection info or address gives an empty string; any
			// exception is logged and also gives an empty string.
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			LogUtils.error("getMacAddress: " + e);
			return "";
		}
	}

	/** 不带冒号的 MAC 地址 */
	public static String getMacAddressPure(Context context) {
		// E.g. "02:00:00:00:00:00" becomes "020000000000"; an empty address stays empty.
		return getMacAddress(context).replace(":", "");
	}
}
