/*
 * Package name and version name of the app that owns the Context; a missing version name or any
 * exception gives an empty string.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;

public class PackageUtils {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			LogUtils.error("getVersionName: " + e);
			return "";
		}
	}
}
