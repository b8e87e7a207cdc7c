/*
 * Handler that UriRequestTask passes to AccountRequester.queryAccountInfo; it turns each message
 * into a JSON result for the callback that PassportApi.login stored in PassportApi.callback.
 */
package com.ixraren.account.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixraren.account.util.UrlBuilder;

/** 获取验证码图片 */
final class AuthCodeHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// For what 0, msg.obj is a string id; it is sent as "guid" together with a captcha URL
		// built from it, with code 0.
		case 0:
			String data = (String) msg.obj;
			String imgUrl = UrlBuilder.buildCaptchaUrl(
					PassportApi.appContext, data);
			Log.i("test", ">>>d<<<" + "GetAuthCodeImgUrl: " + imgUrl);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("guid", data);
				jsonObject.put("url", imgUrl);
				PassportApi.callback.dealWithRequestResult(
						jsonObject, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// For what 7, msg.obj is already a JSONObject and is forwarded with code 0; other codes
		// are dropped.
		case 7:
			PassportApi.callback.dealWithRequestResult(
					(JSONObject) msg.obj, 0);
			break;
		default:
			break;
		}

	}
}
