/*
 * A mutable static field, read from the system property once at class load and read by
 * LoginFactory on every request.
 */
package com.zalnera.android.sdk.url;

/** 通行证服务器：PptvSdkManager.setHost 可改，默认取系统属性 pptv.passport.host */
public class UrlHost {
	public static String host = System.getProperty("pptv.passport.host", "https://api.passport.example");
}
