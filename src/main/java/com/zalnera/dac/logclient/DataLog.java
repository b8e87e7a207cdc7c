/*
 * Builds log server request URLs from arrays of key/value entries. Entries are URL-encoded as
 * UTF-8, joined with '&' and appended to a base made of the host, the source path and '?'. A GET
 * report puts everything in the query string; a POST report keeps meta and tag in the URL and
 * returns the values as the body text.
 */
package com.zalnera.dac.logclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * DAC 日志客户端：把 meta 与 values 键值对编码成日志服务器的请求地址。
 * 服务器地址取系统属性 pptv.dac.host，默认 http://dac.example
 */
public class DataLog {
	/**
	 * The property is read again on every URL build, so changing it affects every later call.
	 */
	public static final String HOST_PROPERTY = "pptv.dac.host";
	private final DataLogSource source;

	public DataLog(DataLogSource source) {
		this.source = source;
	}

	private String baseUrl() {
		return System.getProperty(HOST_PROPERTY, "http://dac.example") + "/" + source.path() + "?";
	}

	/**
	 * Writes '&' only when the builder already holds text, so appending to an empty builder starts
	 * without a separator. Null entries and null keys are skipped, and a null value becomes empty;
	 * for example {a=1}, {b=null} gives "a=1&b=".
	 */
	private static void append(StringBuilder sb, Map.Entry<String, String>[] entries) {
		if (entries == null) {
			return;
		}
		for (Map.Entry<String, String> e : entries) {
			if (e == null || e.getKey() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** GET 上报地址：meta 在前，values 在后，tag 不为空时最后附加 */
	public String getLogUrl(Map.Entry<String, String>[] meta, Map.Entry<String, String>[] values, String tag) {
		StringBuilder sb = new StringBuilder();
		append(sb, meta);
		append(sb, values);
		if (tag != null) {
			// With meta and values both empty and tag "x", the query is just "tag=x".
			sb.append(sb.length() > 0 ? "&" : "").append("tag=").append(encode(tag));
		}
		return baseUrl() + sb;
	}

	/** POST 上报：meta 放在地址里，values 作为内容 */
	public PostResult getPostResult(Map.Entry<String, String>[] meta, Map.Entry<String, String>[] values,
			boolean pureData, String tag) {
		StringBuilder data = new StringBuilder();
		append(data, values);
		// Passing null values keeps the body entries out of the URL, so each entry appears either
		// in the query or in the body.
		String url = getLogUrl(meta, null, tag);
		return new PostResult(pureData ? url + "&pure=1" : url, data.toString());
	}
}
