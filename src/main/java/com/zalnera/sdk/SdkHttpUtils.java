package com.zalnera.sdk;

import android.content.Context;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.xutils.http.HttpMethod;
import org.xutils.http.g;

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

	public static void request(HttpMethod httpMethod, g params, ListenerJson listener){
		//设置超时为30s
		params.a(30 * 1000L);

		org.xutils.h.d().a(httpMethod,params,new HttpJsonCallback(listener));
	}

	public static void requestHttps(Context context, HttpMethod httpMethod, g params, ListenerJson listener){
		//设置超时为30s
		params.a(30 * 1000L);

		String reqUrl = params.g();
		if(reqUrl.startsWith("https://")){
			//创建ssl链接
			SSLContext sslContext = createSslContext();
			if(sslContext != null){
				params.a(sslContext.getSocketFactory());
			}
		}

		org.xutils.h.d().a(httpMethod,params,new HttpJsonRetryCallback(listener));
	}
}
