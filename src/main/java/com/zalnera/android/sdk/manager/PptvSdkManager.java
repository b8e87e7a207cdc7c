/*
 * Singleton entry point for passport login. getInstance builds it from the application context and
 * loads any saved user. initInputParam stores the listener and starts a LoginFactory download with
 * the user name and password, attaching a LoginResultHandler. handleLoginResult turns a
 * UserLoginInfo into a loginFailure call, or saves the user and calls loginSuccess.
 */
package com.zalnera.android.sdk.manager;

import android.content.Context;
import android.util.Log;

import com.zalnera.android.sdk.passport.LoginFactory;
import com.zalnera.android.sdk.passport.UserInfo;
import com.zalnera.android.sdk.passport.UserInfoFactory;
import com.zalnera.android.sdk.passport.UserLoginInfo;
import com.zalnera.android.sdk.url.UrlHost;

public class PptvSdkManager {

	private static final String TAG = "PptvSdkManager";

	private static PptvSdkManager instance;
	private Context context = null;
	private UserInfo userInfo;
	PptvUserInfoStatusListener userListener;

	public static final String VERSION_PASSPORT_SDK = "1.0.1";

	private PptvSdkManager(Context ctx) {
		// Keeps the application context, so the singleton does not hold on to the caller's
		// Activity.
		this.context = ctx.getApplicationContext();
		userInfo = new UserInfoFactory(context).getLoginedUserInfo();
	}

	// 处理登录结果：失败时通知监听者，成功时保存用户信息并通知监听者
	void handleLoginResult(UserLoginInfo info) {
		// Any nonzero errCode counts as a failure; with no listener set, the result is dropped and
		// nothing is saved.
		if (info.errCode != 0) {
			if (userListener != null) {
				userListener.loginFailure(info.message, info.errCode);
			}
		} else if (userListener != null) {
			UserInfo loginedUserInfo = info.userInfo;
			setUserInfo(loginedUserInfo);
			userListener.loginSuccess(loginedUserInfo);
		}
	}

	public static PptvSdkManager getInstance(Context ctx) {
		if (PptvSdkManager.instance == null) {
			synchronized (PptvSdkManager.class) {
				PptvSdkManager.instance = new PptvSdkManager(ctx);
				
				Log.e("pptv_account_3rd", "version=1.0.20161027.0");
			}
		}
		return PptvSdkManager.instance;
	}

	public void initInputParam(String userName, String password,
			PptvUserInfoStatusListener infoListener) {
		userListener = infoListener;
		sendHttpPassport(userName, password);
	}

	public void sendHttpPassport(String userName, String password) {

		LoginFactory loginFactory = new LoginFactory();
		loginFactory.downloaDatas(userName, password);
		loginFactory.setHttpEventHandler(new LoginResultHandler(this));

	}

	public void setHost(String host) {
		// Stored in the static UrlHost.host, so it is shared across the whole process.
		UrlHost.host = host;
	}

	public void setUserInfo(UserInfo userInfo) {
		// Reads the context through the static instance, so getInstance must have run first.
		new UserInfoFactory(PptvSdkManager.instance.context)
				.saveLoginedUserInfo(userInfo);
	}

}
