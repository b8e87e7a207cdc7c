/*
 * Opens a URL in an external browser. It tries a fixed list of browser packages in order and
 * launches the first installed one with its matching activity. If none is installed, it falls back
 * to a plain VIEW intent that lets the system choose a handler; any failure is only logged.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zalnera.videoplayer.utils.LogUtils;

public class WebDownload {
	private String[] browserPackages = { "com.android.browser", // AOSP
																// default
			"com.UCMobile", // UC Mobile
			"com.tencent.mtt", // QQ Browser
			"com.baidu.browser.apps", // Baidu
			"com.oupeng.mini.android", // Oupeng
			"com.android.chrome", // Google Chrome
			"com.dolphin.browser.cn" // Dolphin Browser 中文版
	};

	/**
	 * Must stay index-aligned with browserPackages: entry i is the activity launched when package
	 * i is found.
	 */
	private String[] browserActivities = { "com.android.browser.BrowserActivity", // AOSP
																					// default
			"com.UCMobile.main.UCMobile", // UC Mobile
			"com.tencent.mtt.MainActivity", // QQ Browser
			"com.baidu.browser.framework.BdBrowserActivity", // Baidu
			"com.opera.mini.android.Browser", // Oupeng
			"com.google.android.apps.chrome.Main", // Google Chrome
			"mobi.mgeek.TunnyBrowser.BrowserActivity" // Dolphin Browser 中文版
	};
	
	private Context context;
	private boolean found = false;
	

	public WebDownload(Context context){
		this.context = context;
	}
	
	private boolean isBrowserInstalled(Context context, String packageName){
		found = false;
		final PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means it
            // is installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            found = true;
        } catch (Exception e) {
        }

        return found;
	}

	
	public void startWebDownload(final String url){
		try {
			for (int i = 0; i < browserPackages.length; ++i){
				if (isBrowserInstalled(context, browserPackages[i])){
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					intent.setClassName(browserPackages[i], browserActivities[i]);
					context.startActivity(intent);
					break;
				}
			}
			// The loop breaks on the first installed browser, so found is false here only when
			// every listed package was missing.
			if (!found){
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		 } catch (Exception e) {
			 LogUtils.info(String.valueOf(e));
		 }
	}
	
}
