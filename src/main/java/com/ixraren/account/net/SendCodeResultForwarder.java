/*
 * Wraps the caller's callback for sendRegisterCode's verify request and forwards each JSON result
 * with its error code unchanged.
 */
package com.ixraren.account.net;

import org.json.JSONObject;

import com.ixraren.accountmanager.callback.RequestCallback;

/** 发送验证码 */
final class SendCodeResultForwarder implements RequestCallback {

	private final RequestCallback delegate;

	SendCodeResultForwarder(RequestCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void dealWithRequestResult(JSONObject json, int errorCode) {
		delegate.dealWithRequestResult(json, errorCode);
	}
}
