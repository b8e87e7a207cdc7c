package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.Vast.CookieUtils;
import com.zalnera.videoplayer.model.BaseLocalModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpUtils {
	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout wherever a caller
	 * gives none.
	 */
	public static final int DEFAULT_TIMEOUT = 30 * 1000;
	/**
	 * readResponseString matches this as a substring of the lower-cased Content-Encoding header,
	 * so "x-gzip" also counts.
	 */
	public static final String HEADER_GZIP_VALUE = "gzip";

	/**
	 * 用Http get方式获取网络数据
	 * 
	 * @param serverUrl
	 *            String url
	 * @param queryString
	 *            String
	 * @return data
	 */
	public static String httpGet(String serverUrl, String queryString) {
		// Delegates with the 30 s default; the three-argument overload then passes ssl as true.
		return httpGet(serverUrl, queryString, DEFAULT_TIMEOUT);
	}

	/**
	 * 用Http get方式获取网络数据
	 * 
	 * @param serverUrl
	 *            String url
	 * @param queryString
	 *            String
	 * @return data
	 */
	public static String httpGet(String serverUrl, String queryString,
			int connectTimeOutMillis) {
		return httpGet(serverUrl, queryString, connectTimeOutMillis, true);
	}

	/**
	 * 用Http get方式获取网络数据
	 * 
	 * @param serverUrl
	 *            String url
	 * @param queryString
	 *            String
	 * @return data
	 */
	public static String httpGet(String serverUrl, String queryString,
			int connectTimeOutMillis, boolean ssl) {
		if (TextUtils.isEmpty(serverUrl))
			return null;
		String url;
		if (TextUtils.isEmpty(queryString)) {
			url = serverUrl;
		} else {
			url = serverUrl + "?" + queryString;
		}

		String responseData = null;

		LogUtils.debug(url);
		HttpClient client;

		if (url.startsWith("https://")) {
			client = getNewHttpsClient();
		} else {
			client = new DefaultHttpClient();
		}
		HttpParams params = client.getParams();
		// The same value bounds the TCP connect and each blocking read, not the whole request.
		HttpConnectionParams.setConnectionTimeout(params,
				connectTimeOutMillis);
		HttpConnectionParams.setSoTimeout(params, connectTimeOutMillis);

		try {
			HttpGet method = new HttpGet(url);
			HttpResponse response = client.execute(method);

			int status_line = response.getStatusLine().getStatusCode();

			// Statuses 200 through 300 inclusive count as success; the body is decoded as UTF-8
			// whatever the response declares.
			if (status_line >= 200 && status_line <= 300) {
				HttpEntity entity = response.getEntity();
				responseData = EntityUtils.toString(entity, "UTF-8");
				LogUtils.debug("response:" + responseData);
			} else {
				LogUtils.error(url + " failed: " + response.getStatusLine());
				return null;
			}
		} catch (Exception e) {
			// Any failure, including a timeout, is only logged; responseData is still null, so
			// callers see null for both errors and non-success statuses.
			LogUtils.error(url, e);
		} finally {
		}

		return responseData;
	}

	public static String httpGets(String serverUrl, Bundle parameters) {
		// generateQuery URL-encodes keys and values as UTF-8 before they are appended.
		return httpGet(serverUrl, generateQuery(parameters));
	}

	public static String httpGets(String serverUrl, Bundle parameters,
			boolean ssl) {
		return httpGet(serverUrl, generateQuery(parameters),
				DEFAULT_TIMEOUT, ssl);
	}

	public static String httpPost(String serverUrl, Bundle parameters) {
		// The chain fills in the 30 s timeout, no Cookie header and ssl true before reaching the
		// five-argument method.
		return httpPost(serverUrl, parameters, DEFAULT_TIMEOUT);
	}

	public static String httpPost(String serverUrl, Bundle parameters,
			int connectTimeOutMillis) {
		return httpPost(serverUrl, parameters, connectTimeOutMillis, null);
	}

	public static String httpPost(String serverUrl, Bundle parameters,
			int connectTimeOutMillis, String cookies) {
		return httpPost(serverUrl, parameters, connectTimeOutMillis, cookies,
				true);
	}

	public static String httpPost(String serverUrl, Bundle parameters,
			int connectTimeOutMillis, String cookies, boolean ssl) {
		if (TextUtils.isEmpty(serverUrl))
			return null;
		String res = null;

		String url = serverUrl;
		LogUtils.debug(url + " " + parameters);

		HttpClient client;
		if (url.startsWith("https://")) {
			client = getNewHttpsClient();
		} else {
			client = new DefaultHttpClient();
		}
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params,
				connectTimeOutMillis);
		HttpConnectionParams.setSoTimeout(params, connectTimeOutMillis);
		try {

			HttpPost method = new HttpPost(serverUrl);
			// Each Bundle key becomes one form field, read with getString, and is sent as an
			// application/x-www-form-urlencoded UTF-8 body; with no parameters the POST has no
			// body.
			if (parameters != null && !parameters.isEmpty()) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				Set<String> keys = parameters.keySet();
				for (String key : keys) {
					nvps.add(new BasicNameValuePair(key, parameters
							.getString(key)));
				}
				method.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			}
			// The cookie string is sent as one raw Cookie header, so it must already be in
			// "name=value; name2=value2" form.
			if (!TextUtils.isEmpty(cookies))
				method.setHeader("Cookie", cookies);

			HttpResponse response = client.execute(method);
			// Unlike httpGet, a non-200 status is only logged and the error body is still returned
			// as the result.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				LogUtils.error("HttpPost Method failed: "
						+ response.getStatusLine());
			// No charset is passed, so EntityUtils uses the charset in the response Content-Type
			// or the library default.
			String responseData = EntityUtils.toString(response.getEntity());
			res = responseData;
			LogUtils.debug("responseData = " + responseData);
		} catch (Exception e) {
			LogUtils.error(serverUrl, e);
		}

		return res;
	}

	public static String httpPost(String serverUrl, Bundle parameters,
			boolean ssl) {
		return httpPost(serverUrl, parameters, DEFAULT_TIMEOUT, null, ssl);
	}

	public static BaseLocalModel httpGet2(Context context, String serverUrl,
			String queryString, int connectTimeOutMillis, final boolean useApn,
			Map<String, String> headers, boolean isSaveCookie,
			String saveFilePath, HttpListener listener, int retryCount,
			boolean useCache, boolean headOnly) {
		// doHttpStart fires before any check, but the cache-hit and existing-file returns below
		// skip doHttpEnd.
		if (listener != null) {
			listener.doHttpStart();
		}
		if (TextUtils.isEmpty(serverUrl)) {
			if (listener != null) {
				listener.urlError(serverUrl);
			}
			return null;
		}

		BaseLocalModel localModel = new BaseLocalModel();
		String url = serverUrl;
		if (!TextUtils.isEmpty(queryString)) {
			if (!serverUrl.endsWith("?"))
				url += "?";
			url += queryString;
		}

		if (!TextUtils.isEmpty(saveFilePath))
			useCache = false; // no cache when saving to a file

		// A cache hit returns the stored expiry and body without any network call or further
		// listener callbacks.
		if (useCache) {
			Pair<Long, String> pair = LocalCacheManager.getInstance().get(url);
			if (pair != null) {
				localModel.setExpire(pair.first);
				localModel.setData(pair.second);
				return localModel;
			}
		}

		// An existing target file is never overwritten; the call reports saveFileExist and returns
		// null instead of a model.
		if ((!TextUtils.isEmpty(saveFilePath))) {
			if (new File(saveFilePath).exists()) {
				if (listener != null) {
					listener.saveFileExist(saveFilePath);
				}
				return null;
			}
		}

		int statusCode = 0;
		String responseData = null;
		HttpResponse response = null;
		long expires = 0;

		LogUtils.debug(url);
		HttpClient client;

		if (url.startsWith("https://")) {
			client = getNewHttpsClient();
		} else {
			client = new DefaultHttpClient();
		}
		HttpParams params = client.getParams();
		// Zero or a negative value falls back to DEFAULT_TIMEOUT, unlike httpGet, which passes the
		// caller's value through.
		if (connectTimeOutMillis <= 0)
			connectTimeOutMillis = DEFAULT_TIMEOUT;
		HttpConnectionParams.setConnectionTimeout(params,
				connectTimeOutMillis);
		HttpConnectionParams.setSoTimeout(params, connectTimeOutMillis);

		try {
			HttpGet method;
			// With useApn the request object comes from UnicomHttpUtil.getHttpGet rather than a
			// plain HttpGet.
			if (useApn) {
				method = UnicomHttpUtil.getHttpGet(url, null);
			} else {
				method = new HttpGet(url);
			}

			if (headers != null && !headers.isEmpty()) {
				for (Entry<String, String> entry : headers.entrySet()) {
					if (entry == null)
						continue;
					method.setHeader(entry.getKey(), entry.getValue());
				}
			}

			// Cookies go through CookieUtils with browser-compatible policy: getCookie runs on the
			// request before execute, setCookie on the response after it.
			if (isSaveCookie) {
				params.setParameter(ClientPNames.COOKIE_POLICY,
						CookiePolicy.BROWSER_COMPATIBILITY);
				CookieUtils.getCookie(context, url, method);
			}

			// The cast holds because both client branches above, including the fallback in
			// getNewHttpsClient, produce a DefaultHttpClient; the handler also retries requests
			// that were already sent.
			if (retryCount > 0) {
				((DefaultHttpClient) client)
						.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
								retryCount, true));
			}

			response = client.execute(method);
			statusCode = response.getStatusLine().getStatusCode();

			if (isSaveCookie)
				CookieUtils.setCookie(context, url, response);

			// For 200 to 300 the file, when requested, is written from the entity before the body
			// string is read, and saveFileSuccess fires only if saveResponseToFile did not throw.
			if (statusCode >= 200 && statusCode <= 300) {
				expires = computeExpireTime(response);
				if (!TextUtils.isEmpty(saveFilePath)) {
					saveResponseToFile(saveFilePath, response);
					if (listener != null) {
						listener.saveFileSuccess(saveFilePath);
					}
				}
				// headOnly still sends a GET; it only skips reading the body and stores an empty
				// string.
				if (headOnly) {
					responseData = "";
				} else {
					responseData = readResponseString(response);
				}
				LogUtils.debug("response:" + responseData);
			} else {
				// A non-success status returns early with the code and headers, null data and no
				// cache entry, calling httpStateError with a null exception and then doHttpEnd.
				localModel.setErrorCode(statusCode);
				localModel.setMessage("");
				localModel.setHeaders(response.getAllHeaders());
				LogUtils.error(url + " failed: " + response.getStatusLine());
				if (listener != null) {
					listener.httpStateError(statusCode, null);
				}
				if (listener != null) {
					listener.doHttpEnd(statusCode, "");
				}
				return localModel;
			}
		} catch (Exception e) {
			// expType starts at 2 for any exception and is refined. The timeout and protocol
			// checks must come before IOException because ConnectTimeoutException,
			// SocketTimeoutException and ClientProtocolException are all IOException subclasses.
			localModel.setExpType(2);
			localModel.setMessage(e.getMessage());
			if (listener != null) {
				listener.httpStateError(statusCode, e);
			}
			if (e instanceof ConnectTimeoutException) {
				localModel.setExpType(0);
			} else if (e instanceof SocketTimeoutException) {
				localModel.setExpType(4);
			} else if (e instanceof ClientProtocolException) {
				localModel.setExpType(3);
			} else if (e instanceof IOException) {
				localModel.setExpType(1);
			}
			LogUtils.error(url, e);
		} finally {
		}
		// Both the success and exception paths reach here. After an exception statusCode is 0 if
		// execute threw, data is null, and with useCache the model is still handed to
		// LocalCacheManager.
		localModel.setExpire(expires);
		localModel.setData(responseData);
		localModel.setErrorCode(statusCode);
		if (response != null) {
			localModel.setHeaders(response.getAllHeaders());
		}
		if (useCache)
			LocalCacheManager.getInstance().add(url, localModel);
		if (listener != null) {
			listener.doHttpEnd(statusCode, "");
		}
		return localModel;
	}

	public static BaseLocalModel httpGetForAD(Context context, String adUrl,
			boolean isSaveCookie) {
		// The request is fired for its side effects; only the response code is recorded in the
		// returned model.
		BaseLocalModel localModel = new BaseLocalModel();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(adUrl);
			conn = HttpUtils.openConnection(url, false, null, DEFAULT_TIMEOUT);
			conn.setRequestProperty("User-Agent", NetworkUtils.USER_AGENT);
			if (isSaveCookie && context != null) {
				CookieUtils.setCookieInConnection(context, adUrl, conn);
				if (isSaveCookie && context != null) {
					// Reading the header fields makes HttpURLConnection send the request, so the
					// cookies set just above must be added before this call.
					Map<String, List<String>> headers = conn.getHeaderFields();
					if (headers != null && !headers.isEmpty()) {
						for (Entry<String, List<String>> entry : headers
								.entrySet()) {
							if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
								List<String> cookies = entry.getValue();
								if (cookies != null) {
									for (String cookie : cookies) {
										CookieUtils.setCookie(context, adUrl,
												cookie);
									}
								}
								// Only the first header key matching Set-Cookie is processed,
								// though every value in its list is stored.
								break;
							}
						}
					}
				}
			}
			// Without the cookie branch, getResponseCode is what sends the request; any failure
			// leaves the model's error code untouched and is only logged.
			localModel.setErrorCode((conn.getResponseCode()));

		} catch (Exception e) {
			LogUtils.error("send ad err:" + e);
		} finally {
			// The connection is released on success and failure alike; errors from disconnect are
			// ignored.
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return localModel;
	}

	public static HttpURLConnection openConnection(URL url)
			throws IOException, ProtocolException {
		// The overload chain defaults to no UnicomHttpUtil connection, no extra headers, a timeout
		// of 0 and no proxy.
		return openConnection(url, false);
	}

	public static HttpURLConnection openConnection(URL url, boolean useUnicom)
			throws IOException, ProtocolException {
		return openConnection(url, useUnicom, null);
	}

	public static HttpURLConnection openConnection(URL url, boolean useUnicom,
			Map<String, String> headers) throws IOException, ProtocolException {
		return openConnection(url, useUnicom, headers, 0);
	}

	public static HttpURLConnection openConnection(URL url, boolean useUnicom,
			Map<String, String> headers, int timeout) throws IOException,
			ProtocolException {
		return openConnection(url, useUnicom, headers, timeout, null);
	}

	public static HttpURLConnection openConnection(URL url, boolean useUnicom,
			Map<String, String> headers, int timeout, Proxy proxy)
			throws IOException, ProtocolException {
		HttpURLConnection conn = null;
		try {
			// For https a new TLS SSLContext with the platform's default key and trust managers is
			// installed as the process-wide default factory for every later HttpsURLConnection,
			// not only this one.
			if (url.getProtocol().toLowerCase().equals("https")) {

				SSLContext sc = SSLContext.getInstance("TLS");
				// default trust managers validate the server certificate
				sc.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
				conn = (HttpsURLConnection) ((proxy != null) ? url
						.openConnection(proxy) : url.openConnection());
			} else {
				// For plain http a proxy takes precedence over useUnicom, and
				// UnicomHttpUtil.getConntion is used only when proxy is null and useUnicom is
				// true.
				conn = (HttpURLConnection) ((proxy == null) ? (useUnicom ? UnicomHttpUtil
						.getConntion(url.toString(), null) : url.openConnection())
						: url.openConnection(proxy));
			}

			if (headers != null) {
				applyRequestHeaders(conn, headers);
			}
			// A timeout of 0 leaves the connection's own defaults in place rather than setting an
			// infinite wait.
			if (timeout != 0) {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
			}
		} catch (NoSuchAlgorithmException e) {
			// If the TLS context cannot be created the error is only logged and null is returned,
			// so callers must check the result.
			LogUtils.error(e.getMessage());
		} catch (KeyManagementException e) {
			LogUtils.error(e.getMessage());
		}
		return conn;
	}

	private static void applyRequestHeaders(HttpURLConnection conn,
			Map<String, String> headers) {
		if (headers == null)
			return;
		// Entries with a null key or value are skipped; setRequestProperty replaces any earlier
		// value for the same key.
		Set<Entry<String, String>> entrys = headers.entrySet();
		for (Entry<String, String> entry : entrys) {
			if (entry != null && entry.getKey() != null
					&& entry.getValue() != null)
				conn.setRequestProperty(entry.getKey(), entry.getValue());
		}
	}

	private static String readResponseString(HttpResponse response)
			throws Exception {
		// A missing response or entity yields an empty string, not null.
		if (response == null)
			return "";

		HttpEntity entity = response.getEntity();
		if (entity == null)
			return "";

		InputStream in = null;
		ByteArrayOutputStream baos = null;
		try {
			in = entity.getContent();
			baos = new ByteArrayOutputStream();

			Header encoding = response.getFirstHeader("Content-Encoding");
			// The gzip check reads only the first Content-Encoding header; the raw stream is
			// wrapped so bytes are decompressed while copied.
			if (encoding != null
					&& encoding.getValue().toLowerCase().indexOf(
							HEADER_GZIP_VALUE) >= 0) {
				in = new GZIPInputStream(in);
			}

			byte[] buffer = new byte[512];
			int read = 0;
			while ((read = in.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
			// The bytes are decoded with the platform default charset, not the response's declared
			// one.
			return new String(baos.toByteArray());
		} finally {
			// Because in may now be the GZIPInputStream, closing it also closes the entity stream
			// underneath.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
				}
			} 
		}
	}

	private static void saveResponseToFile(String file, HttpResponse response)
			throws Exception {
		InputStream in = null;
		FileOutputStream fout = null;
		boolean saved = false;
		try {
			in = response.getEntity().getContent();
			fout = new FileOutputStream(file);
			byte[] buffer = new byte[512];
			int read = 0;
			long length = 0;
			long maxLength = 0;
			// Content-Length, when present and numeric, is the expected byte count used to check
			// the download.
			Header lenHeader = response.getFirstHeader(HTTP.CONTENT_LEN);
			try {
				if (lenHeader != null)
					maxLength = Long.parseLong(lenHeader.getValue());
			} catch (NumberFormatException e) {
				// On a malformed value maxLength stays 0, which turns off the length check below.
				LogUtils.error("ad debug: invalid content length "
						+ lenHeader.getValue());
			}
			while ((read = in.read(buffer)) != -1) {
				length += read;
				fout.write(buffer, 0, read);
			}

			// A short or empty download throws; with Content-Length 1000 and 600 bytes read, the
			// exception leaves saved false and the file is deleted.
			if (maxLength != 0 && maxLength != length)
				throw new Exception();
			if (length == 0) {
				throw new Exception();
			}
			saved = true;
		} finally {
			if (fout != null) {
				fout.close();
				fout.flush();
			}
			// Any partial or failed file is removed, so an existing file at this path always means
			// a completed save.
			if (!saved) {
				new File(file).delete();
			}
		}
	}

	/**
	 * Derives an absolute expiry in milliseconds from the response headers, or 0 when the needed
	 * headers are missing or unparseable.
	 */
	private static long computeExpireTime(HttpResponse response) {
		long expires = 0;
		long maxAge = 0;
		long expires0 = 0;
		long expires1 = 0;
		long date = 0;
		Date d;
		final Header headers[] = response.getAllHeaders();

		// Header names are compared case-sensitively, and a later header with the same name
		// overwrites an earlier one's value.
		for (Header h : headers) {
			if ("Cache-Control".equals(h.getName())) {
				String value = h.getValue();
				if (value != null) {
					int index = value.indexOf("max-age=");
					if (index >= 0) {
						index += "max-age=".length();
						// max-age is in seconds, so "max-age=60" gives 60000 ms; its text runs to
						// the end of the header and is left to ParseUtil.parseInt.
						maxAge = ParseUtil.parseInt(value.substring(index)) * 1000;
					}
				}
			}
			if ("Last-Modified".equals(h.getName())) {
				String value = h.getValue();
				try {
					SimpleDateFormat dateFormat;
					// Values containing "GMT" are parsed in RFC 1123 form, others in asctime form;
					// a parse failure leaves the value at 0.
					if (value.contains("GMT"))
						dateFormat = new SimpleDateFormat(
								"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
					else
						dateFormat = new SimpleDateFormat(
								"EEE MMM dd HH:mm:ss yyyy", Locale.US);
					d = dateFormat.parse(value);
					expires1 = d.getTime();
				} catch (Exception e) {
				}
			}
			if ("Expires".equals(h.getName())) {
				final String value = h.getValue();
				try {
					SimpleDateFormat dateFormat;
					if (value.contains("GMT"))
						dateFormat = new SimpleDateFormat(
								"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
					else
						dateFormat = new SimpleDateFormat(
								"EEE MMM dd HH:mm:ss yyyy", Locale.US);
					d = dateFormat.parse(value);
					expires0 = d.getTime();
				} catch (Exception ignored) {
				}
			}
			if ("Date".equals(h.getName())) {
				final String value = h.getValue();
				try {
					SimpleDateFormat dateFormat;
					if (value.contains("GMT"))
						dateFormat = new SimpleDateFormat(
								"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
					else
						dateFormat = new SimpleDateFormat(
								"EEE MMM dd HH:mm:ss yyyy", Locale.US);
					d = dateFormat.parse(value);
					date = d.getTime();
				} catch (Exception ignored) {
				}
			}
		}

		// The lifetime is Expires minus Date, replaced by max-age when that is positive; with
		// Expires two minutes after Date it is 120000, and "max-age=60" makes it 60000.
		if (expires0 != 0 && date != 0) {
			expires = expires0 - date;
		}
		if (maxAge > 0) {
			expires = maxAge;
		}
		// The result is nonzero only when Last-Modified and Date both parsed and the lifetime is
		// positive; it is the current time plus lifetime minus Date plus Last-Modified.
		if (expires1 != 0 && date != 0 && expires > 0) {
			long time1 = new Date().getTime();
			long time0 = expires - date + expires1;
			expires = time1 + time0;
		} else {
			expires = 0;
		}
		return expires;
	}

	public static long getRemoteFileLength(String url) {
		// -1 is returned for a non-success status, a caught exception or an unknown length.
		long length = -1;
		HttpClient client;

		if (url.startsWith("https://")) {
			client = getNewHttpsClient();
		} else {
			client = new DefaultHttpClient();
		}
		HttpParams params = client.getParams();
		int TIMEOUT = 10 * 1000;
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		try {
			HttpGet method = new HttpGet(url);
			// A full GET is sent rather than HEAD, and the body is left unread.
			HttpResponse response = client.execute(method);

			int status_line = response.getStatusLine().getStatusCode();

			if (status_line >= 200 && status_line <= 300) {
				HttpEntity entity = response.getEntity();
				// HttpEntity reports a negative length when the response carries no
				// Content-Length, for example with chunked transfer.
				length = entity.getContentLength();
			} else {
				LogUtils.error(url + " failed: " + response.getStatusLine());
				return length;
			}
		} catch (Exception e) {
		}
		return length;
	}

	public static HttpClient getNewHttpsClient() {
		try {
			// default factory validates certificates and host names
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			// Requests default to HTTP/1.1 and a UTF-8 content charset.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			// The thread-safe manager serves both schemes, with the library's default socket
			// factory on port 443 and plain sockets on port 80.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			LogUtils.error("e.getMessage:"+e.getMessage());
			// On any setup failure a default client is returned, so callers always receive a
			// DefaultHttpClient.
			return new DefaultHttpClient();
		}
	}

	public static String generateQuery(Bundle paramBundle) {
		return generateQuery(paramBundle, true);
	}

	public static String generateQuery(Bundle paramBundle, boolean encoder) {
		String str = "";
		// A null or empty Bundle gives "" rather than null.
		if ((paramBundle == null) || (paramBundle.isEmpty()))
			return str;
		int i = 0;
		StringBuffer localStringBuilder = new StringBuffer();
		// Keys follow the Bundle's iteration order, and keys whose getString result is null are
		// left out.
		for (String str1 : paramBundle.keySet()) {
			String str3 = paramBundle.getString(str1);
			if ((str3 != null) || ("".equals(str3))) {
				if (i != 0)
					localStringBuilder.append("&");
				try {
					// URLEncoder encodes spaces as "+", so {q: "a b"} becomes "q=a+b"; with
					// encoder false the pair is joined as is.
					if (encoder)
						localStringBuilder.append(URLEncoder.encode(str1, "UTF-8")
								+ "="
								+ URLEncoder.encode(str3, "UTF-8"));
					else
						localStringBuilder.append(str1 + "=" + str3);
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
					LogUtils.error(localUnsupportedEncodingException.toString(), localUnsupportedEncodingException);
				}
			}
			i++;
		}
		LogUtils.debug(localStringBuilder.toString());
		return localStringBuilder.toString();
	}
	
	/**
	 * get filename from url string.
	 * 
	 * @param urlString
	 *            download url
	 * @return filename
	 */
	public static String getFileNameByUrl(String urlString) {
		// Input is trimmed, and anything URLUtil.isValidUrl rejects returns null.
		if (urlString == null || !URLUtil.isValidUrl(urlString.trim())) {
			return null;
		}
		urlString = urlString.trim();
		return urlString.substring(urlString.lastIndexOf("/") + 1);
	}

	public static String getHeader(String url, String headName) {
		if (TextUtils.isEmpty(url))
			return null;
		HttpClient client;
		String value = null;

		// NoRedirectHandler is installed on either client so the headers of the first response can
		// be read.
		if (url.startsWith("https://")) {
			client = getNewHttpsClient();
			((DefaultHttpClient) client)
					.setRedirectHandler(new NoRedirectHandler());
		} else {
			client = new DefaultHttpClient();
			((DefaultHttpClient) client)
					.setRedirectHandler(new NoRedirectHandler());
		}
		HttpParams params = client.getParams();

		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
		// The User-Agent comes from BipHelper.s_userAgent.
		HttpProtocolParams.setUserAgent(params, BipHelper.s_userAgent);
		try {
			HttpGet method = new HttpGet(url);
			HttpResponse response = client.execute(method);

			int status_line = response.getStatusLine().getStatusCode();
			// Statuses 200 through 400 inclusive are accepted so 3xx responses still yield their
			// headers; only the first header with the name is read.
			if (status_line >= 200 && status_line <= 400) {
				Header header = response.getFirstHeader(headName);
				if (header != null) {
					value = header.getValue();
				}
			} else {
				LogUtils.error(url + " failed: " + response.getStatusLine());
				return null;
			}
		} catch (Exception e) {
			LogUtils.error(url, e);
		}
		// null is returned when the header is absent, the status is outside the range or the
		// request fails.
		return value;
	}
}
