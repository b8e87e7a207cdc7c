/*
 * Plain holder for one HTTP response: the body, when it expires and the headers, plus a code set
 * when the request failed.
 */
package com.zalnera.videoplayer.model;

import org.apache.http.Header;

/**
 * 一次 HTTP 请求的结果：状态码、内容、过期时间、响应头
 */
public class BaseLocalModel extends BaseModel {
	private String data;
	/**
	 * Absolute time in milliseconds; LocalCacheManager keeps the data only while this is later
	 * than System.currentTimeMillis().
	 */
	private long expire;
	/**
	 * Marked transient, so Java serialization of the model leaves the headers out.
	 */
	private transient Header[] headers;
	/** 异常类型：0 连接超时，1 IO，2 其他，3 协议，4 读超时 */
	private int expType = -1;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public void setExpType(int expType) {
		this.expType = expType;
	}

	@Override
	public String toString() {
		// Leaves out headers and expiry.
		return "BaseLocalModel[errorCode=" + getErrorCode() + ", expType=" + expType + ", data=" + data + "]";
	}
}
