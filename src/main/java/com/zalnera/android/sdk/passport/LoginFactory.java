/*
 * Defines the passport login request for HttpFactoryBase. It supplies a URI built from
 * UrlHost.host, a POST body of username, password and format=json, and a parser that reads the
 * whole response into a UserLoginInfo.
 */
package com.zalnera.android.sdk.passport;

import com.zalnera.android.sdk.manager.HttpFactoryBase;
import com.zalnera.android.sdk.url.UrlHost;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 通行证登录：POST 用户名与密码到 {UrlHost.host}/v3/login/ex_login.do，
 * 应答 {errorCode, message, result:{username, nickname, token}}
 */
public class LoginFactory extends HttpFactoryBase<UserLoginInfo> {

	@Override
	protected String createUri(Object... params) {
		// Reads UrlHost.host on every call, so a change of host applies to later requests.
		return UrlHost.host + "/v3/login/ex_login.do";
	}

	@Override
	protected ArrayList<NameValuePair> getPostArgs(Object... params) {
		ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
		// params must hold the username at index 0 and the password at index 1; fewer throws
		// ArrayIndexOutOfBoundsException, and String.valueOf turns a null into the text "null".
		args.add(new BasicNameValuePair("username", String.valueOf(params[0])));
		args.add(new BasicNameValuePair("password", String.valueOf(params[1])));
		args.add(new BasicNameValuePair("format", "json"));
		return args;
	}

	@Override
	protected UserLoginInfo analysisContent(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// The whole body is buffered before parsing, reading up to 1024 bytes at a time.
		while ((n = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		try {
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			UserLoginInfo info = new UserLoginInfo();
			// getInt throws when errorCode is missing or not a number; that JSONException, like
			// one from malformed JSON, leaves this method as an IOException.
			info.errCode = json.getInt("errorCode");
			info.message = json.optString("message");
			JSONObject result = json.optJSONObject("result");
			// userInfo stays null unless errorCode is 0 and a result object exists; result fields
			// that are missing become empty strings through optString.
			if (info.errCode == 0 && result != null) {
				info.userInfo = new UserInfo();
				info.userInfo.username = result.optString("username");
				info.userInfo.nickname = result.optString("nickname");
				info.userInfo.token = result.optString("token");
			}
			return info;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
