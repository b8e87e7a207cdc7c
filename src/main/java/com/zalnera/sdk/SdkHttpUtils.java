/*
 * Sends xUtils HTTP requests with a 30 second connect timeout and reports the response text or an
 * error message through ListenerJson.
 */
package com.zalnera.sdk;

import android.content.Context;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class SdkHttpUtils {

	public abstract interface ListenerJson {
		public abstract void onFailure(String errMsg);

		public abstract void onSuccess(String response);
	}

	/**
	 * 创建SSL上下文，失败时返回null
	 */
	private static SSLContext createSslContext() {
		try{
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			return sslContext;
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public static void request(HttpMethod httpMethod, RequestParams params, ListenerJson listener){
		//设置超时为30s
		params.setConnectTimeout(30 * 1000);

		org.xutils.x.http().request(httpMethod,params,new HttpJsonCallback(listener));
	}

	/**
	 * Differs from request in two ways: for https URLs it sets a TLS socket factory made with the
	 * default key and trust managers, and it reports through HttpJsonRetryCallback instead of
	 * HttpJsonCallback.
	 */
	public static void requestHttps(Context context, HttpMethod httpMethod, RequestParams params, ListenerJson listener){
		//设置超时为30s
		params.setConnectTimeout(30 * 1000);

		String reqUrl = params.getUri();
		if(reqUrl.startsWith("https://")){
			//创建ssl链接
			SSLContext sslContext = createSslContext();
			// If creating the context fails, the request still goes out, only without the custom
			// socket factory.
			if(sslContext != null){
				params.setSslSocketFactory(sslContext.getSocketFactory());
			}
		}

		org.xutils.x.http().request(httpMethod,params,new HttpJsonRetryCallback(listener));
	}
}
