/*
 * Process-wide singleton that sets up crash logging and reporting. init stores the context and log
 * directory, installs a CrashLogWriter as the default uncaught-exception handler and starts a send
 * on a new thread. CrashFileSender then calls back into uploadFile for each saved file and clears
 * the shared static sendingThread when it finishes.
 */
package com.zalnera.log;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.DataService;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Properties;

public class LogManager {

	private static LogManager instance;
	Context context;

	String logDir;

	public static final String CRASH_REASON = "reason";
	public static final String CRASH_ERROR_CODE = "error_code";
	public static final String CRASH_ERROR_MODULE = "error_module";
	public static final String CRASH_SHIFT_NUM = "shift_num";
	
	static Thread sendingThread;

	/**
	 * Turns any exception from building or posting into false.
	 */
	static boolean uploadFile(Context context, File file) {
		boolean returnValue = false;
		try {
			returnValue = buildAndPost(context, file);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		if (returnValue) {
			return true;
		}
		return false;
	}


	/**
	 * If any step inside the try throws, the later keys in it are skipped, but issave is still
	 * added and the post still runs, so a report can go out without reason or errorcode.
	 */
	private static boolean buildAndPost(Context context, File file) {
		final Bundle params = new Bundle();
		params.putString("ver", "1");
		params.putString("platform", BipHelper.s_platform);
		params.putString("deviceid", BipHelper.s_imei);
		params.putString("osv", Build.VERSION.RELEASE);
		try {
			params.putString("devicetype", URLEncoder.encode(Build.MODEL, "UTF-8"));
			params.putString("sv", URLEncoder.encode(
					DeviceInfo.getAppVersionName(context), "UTF-8"));
			params.putString("channel", URLEncoder.encode(
					DataService.getReleaseChannel(), "UTF-8"));
			Properties fProperties = new Properties();
			fProperties.load(new FileInputStream(file));
			params.putString("reason", "playFailed");
			params.putString("errorcode", "0");
		} catch (Exception e) {
			LogUtils.error("logdebug " + e);
		}
		params.putString("issave", "1");
		return CrashReportHandler.postCrashReport(params, file);
	}

	public static synchronized LogManager getInstance() {
		if (instance == null) {
			instance = new LogManager();
		}
		return instance;
	}

	/**
	 * With a null or empty directory, only the context and directory are stored: no handler is
	 * installed and nothing is sent.
	 */
	public void init(Context context, String logDir) {
		this.context = context;
		this.logDir = logDir;
		if (this.logDir == null || this.logDir.isEmpty()) {
			return;
		}
		// The instanceof check keeps repeated init calls from wrapping one CrashLogWriter inside
		// another; the previous handler is handed to the new one.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogWriter)) {
			Thread.setDefaultUncaughtExceptionHandler(
					new CrashLogWriter(this.logDir, Thread.getDefaultUncaughtExceptionHandler()));
		}
		Thread thread = new Thread(new SendReportsTask(this));
		thread.start();
	}

	// 发送当前日志
	public void sendCrashReportsToServer() {
		// Sends only over an available non-mobile network, and returns early while a sender thread
		// is still set, so a second call during a send does nothing.
		if (!NetworkUtils.isNetworkAvailable(context)
				|| NetworkUtils.isMobileNetwork(context)) {
			return;
		}
		if (sendingThread != null) {
			return;
		}
		sendingThread = new CrashFileSender(this);
		sendingThread.start();
	}

}
