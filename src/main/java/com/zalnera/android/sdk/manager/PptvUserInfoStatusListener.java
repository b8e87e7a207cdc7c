/*
 * Receives a passport login outcome: the logged-in user, or a message with its error code.
 */
package com.zalnera.android.sdk.manager;

import com.zalnera.android.sdk.passport.UserInfo;

/** 通行证登录的结果 */
public interface PptvUserInfoStatusListener {
	void loginSuccess(UserInfo userInfo);

	void loginFailure(String message, int errorCode);
}
