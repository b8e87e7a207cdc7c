/*
 * Holds one playback quality report and turns it into a query-string payload. The manager and
 * reporter fill the public fields directly. toString copies the non-empty values into an
 * insertion-ordered map under short wire keys and URL-encodes the free-text ones. It then joins
 * the entries as key=value pairs separated by "&" and returns the Base64 form of that text.
 */
package com.ixraren.qos;

import android.text.TextUtils;

import com.ixraren.qos.util.Base64Util;
import com.ixraren.qos.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class QosInfo {
	public String playMode;
	public String userId;
	public String channelId;
	public String channelName;
	public String categoryId;
	public String categoryName;
	public String timestamp;
	public String viewId = "";
	public String playerType;
	public String viewStartType;
	public String playStatus;
	public String startTime;
	public String deviceId = "";
	public long stuckCount = 0;
	public long stuckDuration = 0;
	public String networkType;
	public String version;
	public String serverHost;
	public String terminalCategory;
	public String formatType;
	public String bandwidth = "";
	public String romVersion;
	public String romChannel;
	public String controlMode;
	public String deviceType;
	public String apkName;
	public String userType;
	public String appId;
	public long maxBufferTime = 0;
	public long continuousBufferCount = 0;
	public long loadStartTime = 0;
	public long initialLoadTime = 0;
	public long delayCount = 0;
	public long delayDuration = 0;
	public String startTimeStamp;
	public String tunnelName;
	public String traceId;
	public String swType;
	public String serialNumber;

	public QosInfo() {
	}

	/**
	 * Null or empty input yields "", which putIfNotEmpty then drops; if UTF-8 encoding fails, the
	 * raw value is returned unchanged.
	 */
	private static String encodeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtil.logError("URLEncode exception: " + url);
		}
		return url;
	}

	/**
	 * Skips null and empty values, so unset string fields are left out of the payload rather than
	 * sent as empty keys.
	 */
	private static void putIfNotEmpty(Map<String, String> map, String key,
			String value) {
		if (!TextUtils.isEmpty(value)) {
			map.put(key, value);
		}
	}

	/**
	 * Returns the UTF-8 text of the Base64 bytes; on any failure it logs and returns the input
	 * unencoded.
	 */
	private static String base64Encode(String str) {
		try {
			byte[] ba = Base64Util.encode(str.getBytes("UTF-8"));
			str = new String(ba, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logError("Base64Encode exception: " + str);
		}
		return str;
	}

	@Override
	public String toString() {
		// LinkedHashMap keeps insertion order, so the payload lists fields in the order of the
		// puts below.
		Map<String, String> map = new LinkedHashMap<String, String>();

		putIfNotEmpty(map, "A", playMode);
		putIfNotEmpty(map, "B", userId);
		putIfNotEmpty(map, "C", channelId);
		putIfNotEmpty(map, "D", encodeUrl(channelName));
		putIfNotEmpty(map, "E", categoryId);
		putIfNotEmpty(map, "F", encodeUrl(categoryName));
		putIfNotEmpty(map, "G", timestamp);

		putIfNotEmpty(map, "vvid", viewId);
		putIfNotEmpty(map, "plt", playerType);
		putIfNotEmpty(map, "vst", viewStartType);
		putIfNotEmpty(map, "p", playStatus);
		putIfNotEmpty(map, "st", encodeUrl(startTime));

		putIfNotEmpty(map, "Y5", deviceId);
		// A long converted with + "" is never empty, so numeric counters such as sc and sds are
		// always sent, even when zero.
		putIfNotEmpty(map, "sc", stuckCount + "");
		putIfNotEmpty(map, "sds", stuckDuration + "");
		putIfNotEmpty(map, "nt", networkType);
		putIfNotEmpty(map, "ver", version);
		putIfNotEmpty(map, "ci", encodeUrl(serverHost));
		putIfNotEmpty(map, "tec", terminalCategory);
		putIfNotEmpty(map, "ft", formatType);
		putIfNotEmpty(map, "bwt", bandwidth);

		putIfNotEmpty(map, "romver", romVersion);
		putIfNotEmpty(map, "romchannel", romChannel);
		putIfNotEmpty(map, "controlmode", controlMode);
		putIfNotEmpty(map, "devicetype", deviceType);
		putIfNotEmpty(map, "apkname", apkName);
		putIfNotEmpty(map, "usertype", userType);
		putIfNotEmpty(map, "appid", appId);
		putIfNotEmpty(map, "lt", loadStartTime + "");
		putIfNotEmpty(map, "ilt", initialLoadTime + "");
		putIfNotEmpty(map, "dc", delayCount + "");
		putIfNotEmpty(map, "dst", delayDuration + "");
		putIfNotEmpty(map, "tunnel", tunnelName);

		// buffer statistics are only sent in play mode "2"
		if ("2".equals(playMode)) {
			// QosManager.setParams sets mode "2" when the channel video type is "4".
			putIfNotEmpty(map, "maxbuftm", maxBufferTime + "");
			putIfNotEmpty(map, "ctnbufcnt", continuousBufferCount + "");
		}

		String s = "";
		for (Map.Entry<String, String> item : map.entrySet()) {
			s += item.getKey() + "=" + item.getValue() + "&";
		}

		// Drops the trailing "&" left by the loop. The map is never empty because the numeric keys
		// are always present. Example: entries A=2 and sc=0 build "A=2&sc=0&", which becomes
		// "A=2&sc=0".
		s = s.substring(0, s.length() - 1);
		LogUtil.logError("QosInfo: " + s);
		return base64Encode(s);
	}
}
