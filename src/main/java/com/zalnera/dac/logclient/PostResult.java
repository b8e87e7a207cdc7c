/*
 * Immutable pair of a log request URL and its POST body; only code in this package can create one.
 */
package com.zalnera.dac.logclient;

/**
 * 以 POST 方式上报的日志：地址与内容
 */
public class PostResult {
	public final String url;
	public final String data;

	PostResult(String url, String data) {
		this.url = url;
		this.data = data;
	}
}
