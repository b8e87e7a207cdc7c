/*
 * Builds passport request URLs and sends them through AccountRequester. Each public method first
 * runs the check helpers, which only log and never stop the call, then builds a URL from
 * UrlBuilder and its own parameter lists and hands it to a new AccountRequester with a forwarder
 * wrapping the caller's callback. login works differently: it stores the callback in the shared
 * static field and runs the request on a new thread, and results come back through
 * authCodeHandler, which reads that field. A second login before the first answers replaces the
 * callback.
 */
package com.ixraren.account.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import com.ixraren.account.util.DebugLog;
import com.ixraren.account.util.InputValidator;
import com.ixraren.account.util.UrlBuilder;
import com.ixraren.accountmanager.AccountRequester;
import com.ixraren.accountmanager.common.codec.StringDecoder;
import com.ixraren.accountmanager.callback.RequestCallback;
import com.ixraren.accountmanager.tools.HttpTools;
import com.ixraren.accountmanager.tools.NetworkUtil;

public class PassportApi {
	/**
	 * AuthCodeHandler reads this context when building captcha URLs.
	 */
	static Context appContext;
	/**
	 * Set by login and read by AuthCodeHandler, so only one login result receiver exists at a
	 * time.
	 */
	static RequestCallback callback;
	/**
	 * Created when the class loads, so it binds to the Looper of the thread that first touches
	 * PassportApi, and that thread must have one.
	 */
	@SuppressLint("HandlerLeak")
	static Handler authCodeHandler = new AuthCodeHandler();

	/**
	 * A result of 0 from NetworkUtil.getNetworkType is only logged; the request still goes ahead.
	 */
	private static void checkNetwork(Context context) {
		if (NetworkUtil.getNetworkType(context) == 0) {
			DebugLog.logError("network error");
		}
	}

	/**
	 * Logs empty or null input without throwing, so callers continue with it.
	 */
	public static void requireNonEmpty(String arg) {
		if (TextUtils.isEmpty(arg)) {
			DebugLog.logError(arg + " is empty");
		}
	}

	private static void checkPhoneNumber(String phoneNumber) {
		if (!InputValidator.isValidPhone(phoneNumber)) {
			DebugLog.logError("phone number is illegal");
		}
	}

	private static void checkPassword(String password) {
		if (!InputValidator.isValidPassword(password)) {
			DebugLog.logError("password is illegal");
		}
	}

	public static void submitRegistration(final Context context,
			final String username, final String password, final String phone,
			final String vccode, final String from, final String ext,
			final boolean showDialog, final RequestCallback callback) {
		checkNetwork(context);
		// Unlike the check helpers this throws; ext is AccountFacade's partnerKey, so an
		// uninitialized facade fails here.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(from) || TextUtils.isEmpty(ext)) {
			throw new RuntimeException(
					"(username、password、from) cannot be empty");
		}
		String url = UrlBuilder.buildLoginUrl(context, username, password,
				phone, vccode, from, ext, false);
		AccountRequester client = new AccountRequester(context,
				1, showDialog, true);
		try {
			// If the URL is malformed, the URISyntaxException is printed and no request is sent,
			// so the callback never hears back.
			client.login(new RegisterResultForwarder(callback), new URI(url),
					null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 简易注册：无验证码时按用户名注册，否则按手机号注册
	 */
	public static void registerSimple(final Context context,
			final String accountName, final String password,
			final String authCode, final String from, final String ext,
			final boolean showDialog, final RequestCallback callback) {
		checkNetwork(context);
		requireNonEmpty(accountName);
		// accountName must also pass the phone-number check, but a failing check is only logged.
		checkPhoneNumber(accountName);
		requireNonEmpty(password);
		checkPassword(password);

		// An empty or null authCode picks the username endpoint, otherwise the phone endpoint;
		// both use the same server lookup with the same fallback.
		String baseUrl = TextUtils.isEmpty(authCode)
				? UrlBuilder.server("ixraren.passport.register", "HTTPS://api.passport.example") + "/v3/register/username_simple.do"
				: UrlBuilder.server("ixraren.passport.register", "HTTPS://api.passport.example") + "/v3/register/phone_simple.do";
		String URL = baseUrl + UrlBuilder.toQueryString(buildRegisterParams(accountName, password,
				authCode, from, ext));
		AccountRequester client = new AccountRequester(context,
				1, showDialog, true);
		// toUri returns null for a malformed URL, and that null is passed on to register.
		client.register(new SimpleRegisterResultForwarder(callback), toUri(URL), null);
	}

	private static List<NameValuePair> buildRegisterParams(String userName,
			String userPass, String authCode, String from, String ext) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new NameValueParam("index", "02"));
		
		String infovalue = null;
		try {
			if(TextUtils.isEmpty(authCode)){
				// Joins the URL-encoded name and password with "&" (plus the code when present),
				// passes that through StringDecoder.decode, then URL-encodes the result again so
				// it fits one query value; e.g. the name "a b" becomes "a+b" before joining.
				infovalue = URLEncoder.encode(StringDecoder.decode(URLEncoder.encode(userName, "UTF-8") + "&" + URLEncoder.encode(userPass, "UTF-8")), "UTF-8");
			}else{
				infovalue = URLEncoder.encode(StringDecoder.decode(URLEncoder.encode(userName, "UTF-8") + "&" + URLEncoder.encode(userPass, "UTF-8") + "&" + URLEncoder.encode(authCode, "UTF-8")), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.logDebug(e.toString());
		}
		nameValuePairs.add(new NameValueParam("infovalue", infovalue));
		// from is sent as from_ext only when both are non-empty; e.g. "app" and "k1" give
		// "app_k1", otherwise the parameter is left out.
		if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(ext)) {
			nameValuePairs.add(new NameValueParam("from", from + "_" + ext));
		}
		nameValuePairs.add(new NameValueParam("format", "json"));
		return nameValuePairs;
	}

	/**
	 * 登录
	 *
	 */
	public static void login(final Context context, String email,
			final String password, boolean showDialog,
			final RequestCallback callback) {
		checkNetwork(context);
		// Must be set before the thread starts, since AuthCodeHandler reads it when the reply
		// arrives.
		PassportApi.callback = callback;
		AccountRequester client = new AccountRequester(context,
				2, showDialog, true);
		// The request runs off the calling thread; UriRequestTask passes authCodeHandler so
		// results are posted back to it.
		new Thread(new UriRequestTask(client, UrlBuilder.buildUserMessageUrl(
				context, email, password))).start();
	}

	/**
	 * 发送验证码
	 *
	 */
	public static void sendRegisterCode(Context context, final String phone,
			final boolean showDialog, final RequestCallback callback) {
		checkNetwork(context);
		requireNonEmpty(phone);
		checkPhoneNumber(phone);
		DebugLog.logDebug("clear cookies before register");
		HttpTools.clearCookies(null);
		String URL = UrlBuilder.server("ixraren.passport.register", "https://api.passport.example") + "/v3/phonecode/send.do";
		// buildLoginParams supplies phoneNum, type, department, index, infovalue and format for
		// this send-code URL.
		URL += UrlBuilder.toQueryString(buildLoginParams(phone, "pptvzc"));
		AccountRequester client = new AccountRequester(context, 1, showDialog, true);
		client.verify(new SendCodeResultForwarder(callback), toUri(URL), null);
	}
	
	private static List<NameValuePair> buildLoginParams(String phone, String type) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new NameValueParam("phoneNum", phone));
		nameValuePairs.add(new NameValueParam("type", type));
		nameValuePairs.add(new NameValueParam("department", "mobile"));
		nameValuePairs.add(new NameValueParam("index", "02"));
		String infovalue = null;
		try {
			// Same layered encoding as buildRegisterParams, applied to the phone and the fixed
			// "02" that is also sent as index.
			infovalue = URLEncoder.encode(StringDecoder.decode(URLEncoder.encode(phone, "UTF-8") + "&" + URLEncoder.encode("02", "UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.logDebug(e.toString());
		}
		nameValuePairs.add(new NameValueParam("infovalue", infovalue));
		nameValuePairs.add(new NameValueParam("format", "json"));
		return nameValuePairs;
	}

	public static void queryAccount(Context context, String email, String pid,
			boolean showDialog, RequestCallback callback) {
		checkNetwork(context);
		String url = UrlBuilder
				.buildUserBillingUrl(email, pid);
		AccountRequester client = new AccountRequester(context,
				2, showDialog, true);
		// Sent with AccountRequester.login like getUserInfo, but with the callback wrapped in
		// QueryResultForwarder.
		client.login(new QueryResultForwarder(callback), toUri(url), null);
	}

	/**
	 * 获取用户信息
	 *
	 */
	public static void getUserInfo(Context context, String userName,
			String redirect, boolean showDialog, RequestCallback callback) {
		checkNetwork(context);
		String url = UrlBuilder.buildLoginNameExistUrl(userName, redirect);
		AccountRequester client = new AccountRequester(context,
				2, showDialog, true);
		client.login(new UserInfoResultForwarder(callback), toUri(url), null);
	}

	/**
	 * Logs the exception and returns null instead of throwing for a malformed string; callers pass
	 * that null straight on.
	 */
	static URI toUri(String uriString) {
		URI uri = null;
		try {
			uri = new URI(uriString);
		} catch (URISyntaxException e) {
			DebugLog.logException(e);
		}
		return uri;
	}
}
