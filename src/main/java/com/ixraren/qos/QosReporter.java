/*
 * Sends one quality report per run, either periodically from a Timer or once on a thread, and
 * configure must be called first. run checks its inputs and turns the cumulative delay and stuck
 * counters in the shared QosInfo into differences against a baseline held in lastInfo. It then
 * fills the time and network fields, signs the Base64 payload with an MD5 digest and issues an
 * HTTP GET. After each attempt it zeroes the stuck counters and asks QosManager to clear its stuck
 * maxima.
 */
package com.ixraren.qos;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixraren.qos.util.LogUtil;
import com.ixraren.qos.util.NetworkUtil2;
import com.ixraren.qos.util.ParseUtil2;
import com.ixraren.qos.xml.BoxPlay2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class QosReporter extends TimerTask {
	private Context context;
	private String host;
	private BoxPlay2 boxPlay;
	private QosInfo info;
	private QosInfo lastInfo;

	/**
	 * Returns the lowercase hex MD5 digest of the UTF-8 text, or "" if the encoding or the
	 * algorithm is unavailable.
	 */
	private static String md5(String str) {
		byte[] source = null;
		try {
			if (str != null) {
				source = str.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtil.logError(e.toString());
			return "";
		}

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			LogUtil.logError(e.toString());
			return "";
		}

		md.update(source);

		byte[] tmp = md.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tmp.length; i++) {
			// unsigned value of the byte
			int val = tmp[i] & 0x7f;
			// Example: byte -1 gives 0x7f = 127, plus 128 = 255, printed as "ff". Values under 16
			// get a leading zero, so every byte yields exactly two hex digits.
			if (tmp[i] < 0) {
				val += 128;
			}
			String s = (val < 16 ? "0" : "") + Integer.toHexString(val).toLowerCase();
			sb.append(s);
		}
		return sb.toString();
	}

	public QosReporter() {
	}

	public void configure(Context ctx, String hostName, BoxPlay2 box,
			QosInfo qosInfo) {
		LogUtil.logError("setParam");
		// Null inputs are only logged here; run rejects them later and sends nothing.
		if (ctx == null || TextUtils.isEmpty(hostName) || box == null
				|| qosInfo == null) {
			LogUtil.logError("some param is null");
		}

		context = ctx;
		host = hostName;
		boxPlay = box;
		info = qosInfo;
		// Each reporter starts with a zero baseline, so its first run reports the counters in
		// full.
		lastInfo = new QosInfo();
	}

	public void setStatus(String status) {
		LogUtil.logError("status=" + status);
		if (info == null) {
			return;
		}
		info.playStatus = status;
	}

	@Override
	public void run() {
		if (context == null || info == null || lastInfo == null
				|| boxPlay == null || TextUtils.isEmpty(host)) {
			LogUtil.logError("some param is null");
			return;
		}

		LogUtil.logError("begin");

		LogUtil.logError("d_count=" + info.delayCount + ", d_s_time="
				+ info.delayDuration + ", last_d_count=" + lastInfo.delayCount
				+ ", last_d_s_time=" + lastInfo.delayDuration);
		// Delay figures become the difference from the baseline, clamped at zero; that difference,
		// not the cumulative value, is then stored as the next baseline.
		info.delayCount -= lastInfo.delayCount;
		info.delayDuration -= lastInfo.delayDuration;
		if (info.delayCount < 0) {
			info.delayCount = 0;
		}
		if (info.delayDuration < 0) {
			info.delayDuration = 0;
		}
		lastInfo.delayCount = info.delayCount;
		lastInfo.delayDuration = info.delayDuration;

		long stuckCount = info.stuckCount;
		long stuckDuration = info.stuckDuration;
		// Stuck differences are taken only when both count and duration are nonzero, and the
		// baseline keeps the cumulative values read before subtracting.
		if (stuckCount != 0 && stuckDuration != 0) {
			info.stuckCount -= lastInfo.stuckCount;
			info.stuckDuration -= lastInfo.stuckDuration;
			if (info.stuckCount < 0) {
				info.stuckCount = 0;
			}
			if (info.stuckDuration < 0) {
				info.stuckDuration = 0;
			}
			if (stuckCount > 0) {
				lastInfo.stuckCount = stuckCount;
			}
			if (stuckDuration > 0) {
				lastInfo.stuckDuration = stuckDuration;
			}
		}

		info.timestamp = System.currentTimeMillis() / 1000 + "";
		info.networkType = NetworkUtil2.getNetworkTypeCode(context);
		String st = null;
		int ft = ParseUtil2.parseInt(info.formatType);
		if (boxPlay.getDt(ft) != null) {
			st = boxPlay.getDt(ft).st;
		}
		// In mode "2" the start time is the server time st plus current elapsed realtime minus
		// boxPlay.boxplayRequestTime, formatted as an HTTP date.
		if (!TextUtils.isEmpty(st) && info.playMode.equals("2")) {
			long hints = SystemClock.elapsedRealtime();
			Date date = new Date(st);
			info.startTimeStamp = ParseUtil2
					.formatHttpDate(date.getTime() + hints
							- boxPlay.boxplayRequestTime);
			info.startTime = info.startTimeStamp;
		}
		String path = "smart";

		// Player type "atv" selects the "dol_launcher2" path; any other type uses "smart".
		if (!TextUtils.isEmpty(info.playerType)
				&& info.playerType.equals("atv")) {
			path = "dol_launcher2";
		}

		String data = info.toString();
		// The signature is the MD5 of the Base64 payload followed by a fixed key string.
		String md5 = md5(data + "YOUR_QOS_SIGN_KEY");

		// The Base64 data is inserted into the query as is.
		String url = String.format("http://%s/%s.html?data=%s&md5=%s", host,
				path, data, md5);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Sets 30-second connect and read timeouts; the retry handler retries up to three times,
		// including requests that were already sent.
		int timeout = 30 * 1000;
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
				3, true));
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = null;
		try {
			// Network failures are logged and not rethrown, and the status code is only logged.
			httpResponse = httpClient.execute(httpGet);
		} catch (Exception e) {
			LogUtil.logError("Exception: " + e.toString());
		}
		if (httpResponse != null) {
			LogUtil.logError("statusCode="
					+ httpResponse.getStatusLine().getStatusCode());
		}

		// Stuck counters and maxima are cleared whether or not the send succeeded, so the next
		// report counts only new stalls.
		info.stuckCount = 0;
		info.stuckDuration = 0;
		lastInfo.stuckCount = 0;
		lastInfo.stuckDuration = 0;
		QosManager.getInstance().resetStuckStats();

		LogUtil.logError("end");
	}
}
