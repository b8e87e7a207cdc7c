/*
 * Returns the player's shared preferences, so SDK settings and player settings are read from and
 * written to one store.
 */
package com.zalnera.download.util;

import android.content.Context;
import android.content.SharedPreferences;

/** SDK 的配置项：与播放器的配置同存一处 */
public class PreferencesUtils {
	public static SharedPreferences getPreferences(Context context) {
		return com.zalnera.videoplayer.utils.ConfigUtil.getPreferences(context);
	}
}
