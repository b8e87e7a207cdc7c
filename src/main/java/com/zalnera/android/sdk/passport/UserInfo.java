/*
 * Holds the passport user fields that a login returns and that UserInfoFactory stores.
 */
package com.zalnera.android.sdk.passport;

/** 登录的通行证用户 */
public class UserInfo {
	public String username;
	public String nickname;
	public String token;
}
