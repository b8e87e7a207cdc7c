/*
 * Sends ad tracking (monitor) URLs in the background. sendMonitor splits a '|'-separated string
 * and first offers each URL to VastAdMonitor.sendMonitorReq. Only when that call returns false
 * does it start a thread for the URL, and the rmurl overload appends an encoded rmurl parameter
 * first. Each thread's run splits its URL on '|' again and passes every part to doRequest.
 * doRequest makes up to three GET attempts and, if the final result is missing or outside 200–299,
 * sends a cloned error log whose type depends on whether the URL starts with the jp host.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class SendMonitorRequest2 extends Thread {
	private BaseBipLog log;
	private final Context context;
	private final String url;
	/**
	 * Matches URLs that begin with the literal jp host and contain act=1000 as a query parameter;
	 * a failed request to such a URL gets a count of 1 in its error log.
	 */
	private Pattern urlPattern = Pattern.compile("^" + Pattern.quote(SendMonitorRequest.jpHost()) + ".*[?&]act=1000.*");

	public SendMonitorRequest2(String url, Context context, BaseBipLog log) {
		this.url = url;
		this.context = context;
		this.log = log;
	}

	public static void sendMonitor(final Context context, BaseBipLog log,
			String strMonitor, String sdkMonitor, boolean isAccurate) {
		if (TextUtils.isEmpty(strMonitor)) {
			return;
		}
		String[] urls = SendMonitorRequest.splitUrls(strMonitor);
		for (final String url : urls) {
			boolean isSendSdkMonitorDone = VastAdMonitor.sendMonitorReq(
					context, url, sdkMonitor, isAccurate);
			if (!isSendSdkMonitorDone) {
				new SendMonitorRequest2(url, context, log).start();
			}
		}

	}

	public static void sendMonitor(final Context context, BaseBipLog log,
			String strMonitor, String sdkMonitor, boolean isAccurate,
			String rmurl) {
		if (TextUtils.isEmpty(strMonitor)) {
			return;
		}
		String[] urls = SendMonitorRequest.splitUrls(strMonitor);
		for (String url : urls) {
			boolean isSendSdkMonitorDone = VastAdMonitor.sendMonitorReq(
					context, url, sdkMonitor, isAccurate);
			if (!isSendSdkMonitorDone) {
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(rmurl)) {
					// The single-argument URLEncoder.encode uses the platform default charset; the
					// reassignment changes only this loop's copy of the URL.
					url += "&rmurl=" + URLEncoder.encode(rmurl);
				}
				new SendMonitorRequest2(url, context, log).start();
			}
		}
	}

	/**
	 * Returns null for null or empty input, so callers must check for empty first. Splitting "a|b"
	 * gives ["a","b"], and "a||b" gives an empty middle element.
	 */
	public static String[] splitUrls(String urls) {
		String[] tmpurls = null;
		if (null != urls && !TextUtils.isEmpty(urls)) {
			tmpurls = urls.split("\\|");
		}
		return tmpurls;
	}

	public void doRequest(String url) {
		BaseLocalModel result = null;
		try {
			// A code from 200 to 299 stops the retries. If all three attempts return 404, for
			// example, result keeps the last 404 for the failure log below.
			for (int i = 0; i < 3; i++) {
				result = HttpUtils.httpGetForAD(context, url, true);
				if (result == null || result.getErrorCode() >= 300 || result
						.getErrorCode() < 200) {
					LogUtils
							.error("SendMonitorRequest2 httpGetForAD failed: "
									+ "retry=" + i + ", url=" + url);
				} else {
					break;
				}
			}
			// Repeats the success test on the last attempt's result; nothing is logged when log is
			// null.
			if ((result == null || result.getErrorCode() >= 300 || result.getErrorCode() < 200)
					&& log != null) {
				AdErrorLog adErrorLog = null;
				try {
					// Cloning keeps the shared log object unchanged, so each failed URL reports
					// its own type, URL and code.
					adErrorLog = (AdErrorLog) log.clone();
					boolean isJpUrl = url != null
							&& url.startsWith(SendMonitorRequest.jpHost());
					if (isJpUrl) {
						adErrorLog.setErrorType(AdErrorEnum.REQ_JP_FAIL.val());
						boolean isMonitorUrl = url != null
								&& urlPattern.matcher(url).matches();
						if (isMonitorUrl) {
							adErrorLog.setCnt(1);
						}
					} else {
						adErrorLog.setErrorType(AdErrorEnum.REQ_THIRD_MONITOR_FAIL.val());
					}
					adErrorLog.setReqUrl(url);
					// The response code is an empty string when no response object came back at
					// all.
					adErrorLog.setRspCode(result == null ? "" : result.getErrorCode() + "");
					adErrorLog.sendLog(context);
				} catch (CloneNotSupportedException e) {
					LogUtils.error("adlog: clone ad log fails, message:"
							+ e.getMessage());
				}
			}
		} catch (Exception e1) {
			LogUtils.debug("adlog: 发送第三方检测失败" + url);
			LogUtils.error(e1.toString(), e1);
		}
	}

	@Override
	public void run() {
		try {
			// Returns early for an empty URL because splitUrls would return null and urls.length
			// would throw.
			if (url == null || url.equals("")) {
				return;
			}
			String[] urls = splitUrls(url);
			for (int i = 0; i < urls.length; i++) {
				LogUtils.debug("jdoe monitor:" + i + "---" + urls[i]);
				doRequest(urls[i]);
			}
		} catch (Exception e1) {
			LogUtils.error("发送第三方检测失败:" + e1);
		}
	}
}
