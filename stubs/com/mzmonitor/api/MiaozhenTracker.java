package com.mzmonitor.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Miaozhen monitor SDK (not served by any registry): it records the exposure
 * urls it was handed and sends nothing.
 */
public class MiaozhenTracker {
	public static final List<String> exposes = new ArrayList<String>();

	public static synchronized void onExpose(Context context, String url) {
		exposes.add(url);
	}
}
