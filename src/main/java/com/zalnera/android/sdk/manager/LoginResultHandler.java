/*
 * Turns a login request's outcome into one handleLoginResult call on PptvSdkManager, so success
 * and failure take the same path there.
 */
package com.zalnera.android.sdk.manager;

import com.zalnera.android.sdk.passport.UserLoginInfo;

/** 登录请求的结果交给 PptvSdkManager；请求失败时按网络错误处理 */
final class LoginResultHandler implements HttpEventHandler<UserLoginInfo> {
	private final PptvSdkManager manager;

	LoginResultHandler(PptvSdkManager manager) {
		this.manager = manager;
	}

	@Override
	public void httpSucessHandler(UserLoginInfo result) {
		manager.handleLoginResult(result);
	}

	@Override
	public void httpFailHandler() {
		UserLoginInfo info = new UserLoginInfo();
		// A failed request is reported as errCode -1 with userInfo left null, so it never looks
		// like the success code 0.
		info.errCode = -1;
		info.message = "network error";
		manager.handleLoginResult(info);
	}
}
