package com.zalnera.account3rd;

import com.zalnera.android.sdk.manager.PptvUserInfoStatusListener;

/** 第三方账号 SDK（PptvSdkManager）登录的结果 */
public interface Account3rdListener extends PptvUserInfoStatusListener {
}
