/*
 * Keeps one logged-in user in the private preferences file pptv_passport_user, under the keys
 * username, nickname and token.
 */
package com.zalnera.android.sdk.passport;

import android.content.Context;
import android.content.SharedPreferences;

/** 已登录用户的保存与读取 */
public class UserInfoFactory {
	private final SharedPreferences preferences;

	public UserInfoFactory(Context context) {
		preferences = context.getSharedPreferences("pptv_passport_user", Context.MODE_PRIVATE);
	}

	/** 已登录的用户，没有时为 null */
	public UserInfo getLoginedUserInfo() {
		// The presence of the username key alone decides; nickname or token may still come back
		// null.
		if (!preferences.contains("username")) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.username = preferences.getString("username", null);
		user.nickname = preferences.getString("nickname", null);
		user.token = preferences.getString("token", null);
		return user;
	}

	public void saveLoginedUserInfo(UserInfo user) {
		// commit writes synchronously before returning, and a new save replaces the previous user.
		preferences.edit().putString("username", user.username).putString("nickname", user.nickname)
				.putString("token", user.token).commit();
	}
}
