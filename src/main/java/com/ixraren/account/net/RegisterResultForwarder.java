/*
 * Callback that submitRegistration gives to AccountRequester.login; it hands each result and error
 * code to the caller's callback unchanged.
 */
package com.ixraren.account.net;

import org.json.JSONObject;

import com.ixraren.accountmanager.callback.RequestCallback;

final class RegisterResultForwarder implements RequestCallback {

	private final RequestCallback delegate;

	RegisterResultForwarder(RequestCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void dealWithRequestResult(JSONObject json, int errorCode) {
		delegate.dealWithRequestResult(json, errorCode);
	}
}
