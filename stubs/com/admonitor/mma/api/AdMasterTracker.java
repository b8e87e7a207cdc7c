package com.admonitor.mma.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AdMaster MMA tracking SDK (not served by any registry): it records the config
 * url it was initialised with and the exposure and click urls it was handed, and sends nothing.
 */
public class AdMasterTracker {
	public static String configUrl;
	public static final List<String> exposes = new ArrayList<String>();
	public static final List<String> clicks = new ArrayList<String>();

	/**
	 * Ignored here, while the SDK switches its logging.
	 */
	public static void setLogEnabled(boolean enabled) {
	}

	public static void init(Context context, String configUrl) {
		AdMasterTracker.configUrl = configUrl;
	}

	public static synchronized void onExpose(String url) {
		exposes.add(url);
	}

	public static synchronized void onClick(String url) {
		clicks.add(url);
	}

	public static void terminate() {
		configUrl = null;
	}
}
