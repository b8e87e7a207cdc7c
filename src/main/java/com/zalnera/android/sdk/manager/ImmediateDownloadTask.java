/*
 * Runs a request and its parsing in one step, then passes the result to the factory's
 * doInUIthread, with params passed through unchanged.
 */
package com.zalnera.android.sdk.manager;

/** downloadImmediately 的后台任务：请求并解析后把结果交回UI线程 */
final class ImmediateDownloadTask implements Runnable {
	private final HttpFactoryBase factory;
	private final Object[] params;

	ImmediateDownloadTask(HttpFactoryBase factory, Object[] params) {
		this.factory = factory;
		this.params = params;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		factory.doInUIthread(factory.doNetworkRequest(params));
	}
}
