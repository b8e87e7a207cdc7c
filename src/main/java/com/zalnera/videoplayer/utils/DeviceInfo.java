/*
 * Static lookups of device and app facts through a Context; each string lookup gives an empty
 * string where the platform gives none.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {

	public static String getAppVersionName(Context context) {
		return PackageUtils.getVersionName(context);
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 运营商代码（MCC+MNC），取不到时为空 */
	public static String getISP(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null manager or operator gives an empty string, and any exception is logged and
			// also gives an empty string.
			String operator = tm == null ? null : tm.getNetworkOperator();
			return operator == null ? "" : operator;
		} catch (Exception e) {
			LogUtils.error("getISP: " + e);
			return "";
		}
	}

	public static int getDisplayWidth(Context context) {
		// Size in pixels from the Context's current display metrics.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
