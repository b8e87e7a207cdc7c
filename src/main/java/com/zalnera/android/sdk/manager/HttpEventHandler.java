/*
 * Receives one request's outcome: the parsed result on success, or a bare call on failure.
 */
package com.zalnera.android.sdk.manager;

/** HttpFactoryBase 请求的结果，在UI线程回调 */
public interface HttpEventHandler<T> {
	void httpSucessHandler(T result);

	void httpFailHandler();
}
