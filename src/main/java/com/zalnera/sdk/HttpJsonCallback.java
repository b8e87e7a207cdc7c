/*
 * Adapts an xUtils cache callback to SdkHttpUtils.ListenerJson. A success result is cast to String
 * and passed on, even when it is null. An error is passed on as the throwable's toString text.
 * Cancel and finish do nothing, and onCache returns false.
 */
package com.zalnera.sdk;

import org.xutils.common.Callback;

final class HttpJsonCallback implements Callback.CacheCallback<Object> {
	private final SdkHttpUtils.ListenerJson listener;
	private boolean error;
	private String json;

	HttpJsonCallback(SdkHttpUtils.ListenerJson listener) {
		this.listener = listener;
		this.error = false;
		this.json = null;
	}

	@Override
	public void onSuccess(Object result) {
		String jsonResult = (String) result;
		if (jsonResult != null) {
			json = jsonResult;
		}
		listener.onSuccess(jsonResult);
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		error = true;
		listener.onFailure(ex.toString());
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}

	@Override
	public boolean onCache(Object result) {
		return false;
	}

}
