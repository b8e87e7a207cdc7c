/*
 * Sends statistics reports to the log server and keeps a shared average of timed operations. A
 * report object is first flattened by its fill method into meta and value maps, which are turned
 * into a request URL and then either queued on a three-thread pool or requested at once on the
 * caller's thread. A separate upload path posts a raw UTF-8 body and reports success only on HTTP
 * 200. The class also provides a keyed byte-shift encoding wrapped in Base64, with matching
 * encrypt and decrypt methods.
 */
package com.zalnera.videoplayer.statistics;

import android.content.Context;

import com.zalnera.dac.logclient.DataLog;
import com.zalnera.dac.logclient.DataLogSource;
import com.zalnera.dac.logclient.PostResult;
import com.zalnera.videoplayer.utils.Base64;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.LogUtils;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DACService {

	public static final int DAC_REPORT_JUMPURL = 0;

	public static final int DAC_REPORT_GETTAG = 1;

	public static final int DAC_REPORT_GETTYPE = 2;

	public static final int DAC_REPORT_GETCOVER = 3;

	public static final int DAC_REPORT_GETRECOMMEND = 4;

	public static final int DAC_REPORT_GETRECOMMENDCHANNELLIST = 5;

	public static final int DAC_REPORT_GETCATEGORYCHANNELLIST = 6;

	public static final int DAC_REPORT_GETRANK = 7;

	public static final int DAC_REPORT_GETSEARCHCAHNNELLIST = 8;

	public static final int DAC_REPORT_GETHOTWORDS = 9;

	public static final int DAC_REPORT_GETRELEVANCE = 10;

	public static final int DAC_REPORT_DETAIL = 11;

	public static final int DAC_REPORT_COVERRECOMMEND = 12;

	public static final int DAC_REPORT_ONEAPK_CHECKDEVICE = 13;

	public static final int DAC_REPORT_TREELEFT = 14;

	public static final int DAC_REPORT_BOXPLAY = 15;

	/**
	 * Equals the last report id, DAC_REPORT_BOXPLAY, so ids 0 to 15 are the known range.
	 */
	public static final int DAC_REPORT_END = 15;

	public static final int DAC_REPORT_UNKNOWN = -1;

	/**
	 * The running total and count are static, so they are shared by every caller and feed
	 * getAverageTimeOfAllFunction.
	 */
	private static long totalDuration = 0;

	private static long reportCount = 0;

	private ExecutorService executor;

	private static DACService instance;

	private DACService() {
		// At most three reports are in flight at once; further tasks wait in the pool's queue.
		executor = Executors.newFixedThreadPool(3);
	}

	public static void addDacReport(int id, DACWatch watch) {
		// getDuration stops a watch that is still running, so this call also ends its timing. Only
		// positive durations are counted, so zero-length timings do not lower the average.
		if (watch.getDuration() > 0) {
			totalDuration += watch.getDuration();
			reportCount += 1;
		}
	}

	/**
	 * Runs on the calling thread. Asking for the response code is what makes the GET go out; any
	 * failure, including a bad URL, is only logged.
	 */
	static void sendRequestNow(final DacBaseInfo info, DataLogSource source, final String tag) {
		final String url = buildDacUrl(info, source, tag);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			LogUtils.error("Send Request to DAC Server: response=" + conn.getResponseCode() + ", url=" + url);
		} catch (Exception e) {
			LogUtils.error("Send Request to DAC Server: url=" + url);
			LogUtils.error("Send Request to DAC Server: exception=" + e.toString());
		}
	}


	private static String buildDacUrl(DacBaseInfo info, DataLogSource source, final String tag) {
		// fill clears and rebuilds both maps, so the URL always reflects the object's current
		// field values.
		info.fill();
		String str = "";
		Set<Map.Entry<String, String>> metaSet = info.getMetaMaps().entrySet();
		Iterator<Map.Entry<String, String>> iter = metaSet.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> e = (Map.Entry<String, String>) iter.next();
			// Null-key entries are removed through the iterator, which changes the object's own
			// map and avoids a ConcurrentModificationException.
			if (e == null || e.getKey() == null)
				iter.remove();
		}
		// The array is sized after the removal pass, so every slot is filled. The LinkedHashMap
		// keeps the order in which fill added the keys.
		Map.Entry<String, String>[] eList = new Map.Entry[metaSet.size()];
		int id = 0;
		iter = metaSet.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> e = (Map.Entry<String, String>) iter.next();
			eList[(id++)] = e;

			str = str + ", " + e.toString();
		}

		Set<Map.Entry<String, String>> valueSet = info.getValueMaps().entrySet();
		iter = valueSet.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> e = (Map.Entry<String, String>) iter.next();
			if (e == null || e.getKey() == null)
				iter.remove();
		}
		Map.Entry<String, String>[] vList = new Map.Entry[valueSet.size()];
		id = 0;
		iter = valueSet.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> e = (Map.Entry<String, String>) iter.next();
			vList[(id++)] = e;

			str = str + ", " + e.toString();
		}

		LogUtils.error("getDacSendURL: " + str);

		// The same source and tag go into the DataLog that builds the final URL from the meta and
		// value arrays.
		String result = new DataLog(source).getLogUrl(eList, vList, tag);
		return result;
	}

	/**
	 * Reverses encryption by subtracting the key byte at i modulo the key length; with a 7-byte
	 * key, index 9 uses key byte 2. A decode result that is null or empty gives null.
	 */
	public static String decryption(String content) {
		byte[] sB = Base64.decode(content);
		String result = null;
		byte[] ss = "zalnera".getBytes();

		if ((sB != null) && (sB.length > 0)) {
			byte[] ss1 = new byte[sB.length];
			for (int i = 0; i < sB.length; i++) {
				// The cast to byte keeps only the low 8 bits, so a negative difference wraps
				// around instead of failing.
				ss1[i] = ((byte) ((sB[i] - ss[(i % ss.length)]) % 256));
			}
			try {
				result = new String(ss1, "utf-8");
				return result;
			} catch (UnsupportedEncodingException ex) {
				result = null;
				return result;
			}

		}

		return result;
	}

	/**
	 * Adds the repeating key byte to each UTF-8 byte, then encodes the result in Base64. Empty
	 * input gives null rather than an empty string.
	 */
	public static String encryption(String content) {
		String result = null;
		byte[] bs = null;

		int len = 0;
		try {
			bs = content.getBytes("utf-8");
			len = bs.length;
		} catch (UnsupportedEncodingException ex) {
			bs = null;
		}
		if ((bs != null) && (len > 0)) {
			byte[] sl = "zalnera".getBytes();
			byte[] bs1 = new byte[len];
			for (int i = 0; i < len; i++) {
				bs1[i] = ((byte) ((bs[i] + sl[(i % sl.length)]) % 256));
			}

			byte[] Ms = Base64.encode(bs1);
			result = new String(Ms);
			return result;

		}

		return result;
	}

	/**
	 * Lazily creates one shared instance. The lock stops two threads from each building a pool,
	 * and the context is not kept.
	 */
	public static synchronized DACService get(Context context) {
		context.getApplicationContext();
		if (instance == null) {
			instance = new DACService();
		}
		return instance;
	}

	/**
	 * Integer division truncates; a total of 1000 over 3 reports gives 333.
	 */
	public static int getAverageTimeOfAllFunction() {
		if (totalDuration == 0 || reportCount == 0) {
			return 0;
		}
		return (int) (totalDuration / reportCount);
	}

	public static PostResult getBipData(Map.Entry<String, String>[] meta, Map.Entry<String, String>[] value) {
		return new DataLog(DataLogSource.UserAction).getPostResult(meta, value, true, null);
	}

	/**
	 * Returns true only when the server answers 200; any exception is logged and gives false.
	 */
	public static boolean upload(String url, String str) {
		int response = 0;

		try {
			byte[] data = str.getBytes("utf-8");

			URL u = new URL(url);
			HashMap header = new HashMap();
			header.put("Content-Type", "application/octet-stream");
			header.put("Content-length", "" + data.length);
			header.put("pure-data", "yes");
			header.put("Connection", "Keep-Alive");

			HttpURLConnection uc = HttpUtils.openConnection(u, false, header, 0, null);

			uc.setDoOutput(true);
			OutputStream out = uc.getOutputStream();

			try {
				out.write(data);
			} finally {
				out.flush();
				out.close();
			}

			response = uc.getResponseCode();
		} catch (Exception ex) {
			LogUtils.error("bip upload " + ex);
		}

		return response == 200;
	}

	public String getDacSendURL(DacBaseInfo info) {
		return buildDacUrl(info, DataLogSource.AndroidApp, null);
	}

	public void sendRequest(DacBaseInfo dacInfo) {
		sendRequest(dacInfo, DataLogSource.AndroidApp, null);
	}

	public void sendRequest(DacBaseInfo info, DataLogSource source, final String tag) {
		// Locks on the report object while the task is queued; the send itself happens later on a
		// pool thread.
		synchronized (info) {
			if (executor != null) {
				executor.execute(new DacSendTask(this, info,source,tag));
			}
		}
	}


	/**
	 * Blocks the caller until the server responds or the connection fails.
	 */
	public void sendRequestDirectly(DacBaseInfo dacInfo) {
		sendRequestNow(dacInfo, DataLogSource.AndroidApp, null);
	}
}
