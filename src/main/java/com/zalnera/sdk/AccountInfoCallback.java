/*
 * Parses an account-info JSON reply and turns it into a login success or failure for an optional
 * listener. A zero errorCode stores the result's username and token in BipHelper's static fields
 * before onSuccess is called. Any other code, a JSON parse failure or an HTTP failure reaches
 * onFail with the server code, -1 or -2.
 */
package com.zalnera.sdk;

import com.zalnera.videoplayer.interfaces.PPTVLoginListener;
import com.zalnera.videoplayer.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountInfoCallback implements SdkHttpUtils.ListenerJson {
	private final PPTVLoginListener listener;
	final PPTVSdk sdk;
	
	AccountInfoCallback(PPTVSdk this_, PPTVLoginListener loginListener) {
		sdk = this_;
		listener = loginListener;
	}

	@Override
	public void onSuccess(String result) {
		LogUtils.error("getPPTVAccountInfo onSuccess" + result);
		try {
			JSONObject json = new JSONObject(result);
			// getInt and getString throw JSONException when a key is missing, so a reply without
			// errorCode or message ends in onFail(-1, "").
			int code = json.getInt("errorCode");
			String message = json.getString("message");

			if (0 == code) {
				JSONObject jsonResult = json.getJSONObject("result");
				BipHelper.s_userName = jsonResult.getString("username");
				BipHelper.s_userToken = jsonResult.getString("token");
				if (listener != null) {
					listener.onSuccess();
				}
			} else {
				LogUtils.error("getPPTVAccountInfo errorCode" + code + ",message =" + message);
				if (listener != null) {
					listener.onFail(code, message);
				}
			}
		} catch (JSONException e) {
			if (listener != null) {
				listener.onFail(-1, "");
			}
		}
	}

	@Override
	public void onFailure(String content) {
		LogUtils.error("getPPTVAccountInfo onFailure" + content);
		if (listener != null) {
			listener.onFail(-2, "http error");
		}
	}
}
