/*
 * Passed to AccountRequester.register by registerSimple; it forwards the JSON result and error
 * code to the caller's callback without changing either.
 */
package com.ixraren.account.net;

import org.json.JSONObject;

import com.ixraren.accountmanager.callback.RequestCallback;

/** 简易注册 */
final class SimpleRegisterResultForwarder implements RequestCallback {

	private final RequestCallback delegate;

	SimpleRegisterResultForwarder(RequestCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void dealWithRequestResult(JSONObject json, int errorCode) {
		delegate.dealWithRequestResult(json, errorCode);
	}
}
