/*
 * Filled by LoginFactory from a reply, or by LoginResultHandler with code -1 when a request fails.
 */
package com.zalnera.android.sdk.passport;

/** 登录应答：错误码（0 成功）、消息、成功时的用户 */
public class UserLoginInfo {
	public int errCode;
	public String message;
	public UserInfo userInfo;
}
