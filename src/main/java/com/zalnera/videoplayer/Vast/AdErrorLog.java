/*
 * Ad error log whose annotated fields are reported under the parameter names et, cnt, url and rc.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 广告错误日志：请求失败的地址、响应码和错误类型。
 * 日志服务器取系统属性 pptv.bip.host，默认 http://bip.example
 */
public class AdErrorLog extends BaseBipLog {
	/**
	 * Shared with the play log so both kinds of log go to the same host.
	 */
	public static final String HOST_PROPERTY = "pptv.bip.host";

	@BipLogField("et")
	protected int errorType;
	@BipLogField("cnt")
	protected int cnt;
	@BipLogField("url")
	protected String reqUrl;
	@BipLogField("rc")
	protected String rspCode;

	@Override
	public String getBaseLogUrl() {
		// The property is read on every call, falling back to a built-in default host, and the
		// aderror path is appended.
		return System.getProperty(HOST_PROPERTY, "http://bip.example") + "/aderror?";
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}
}
