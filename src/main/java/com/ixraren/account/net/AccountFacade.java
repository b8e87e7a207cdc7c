/*
 * Static entry point for account requests: init stores the context, a partner key, a type and a
 * disabled flag in shared static fields, and every other method forwards to PassportApi only while
 * that flag is false. Call init first, because registerSimple and registerWithSource pass the
 * stored partnerKey along as PassportApi's ext argument.
 */
package com.ixraren.account.net;

import android.content.Context;
import android.util.Log;

import com.ixraren.accountmanager.callback.RequestCallback;

public class AccountFacade {
	public static Context appContext;
	public static String fromKey = "key_from";
	/**
	 * When true, each request method below returns without sending anything; only
	 * registerWithSource keeps its callback.
	 */
	public static boolean disabled = false;
	
	public static String partnerKey;
	public static int sdkType;
	
	public static RequestCallback pendingCallback;
	/**
	 * Overwrites all four fields on each call, so a later init replaces the earlier settings.
	 */
	public static void init(Context context, String key, int type, boolean accountDisabled){
		appContext = context;
		partnerKey = key;
		sdkType = type;
		disabled = accountDisabled;
		Log.e("video_account", "version=1.0.20161028.0");
	}
	
	public static void registerSimple(Context context, String accountId, String password, String accountSuffix, String partner, boolean showDialog, RequestCallback callback){
		if(disabled == false){
			// If init was never called, partnerKey is null, and buildRegisterParams then leaves
			// out the from parameter.
			PassportApi.registerSimple(context, accountId, password, accountSuffix, partner, partnerKey, showDialog, callback);
		}
	}
	public static void registerWithSource(Context context, String email, String password, String from, boolean showDialog, RequestCallback callback){
		if(disabled == false){
			// Phone and code are passed as null; submitRegistration throws a RuntimeException if
			// email, password, from or the stored partnerKey is empty.
			PassportApi.submitRegistration(context, email, password, null, null, from, partnerKey, showDialog, callback);
		}else{
			// Keeps the callback without calling it, so the caller gets no result while disabled.
			pendingCallback = callback;
		}
	}
	public static void login(Context context, String userID, String password, boolean showDialog, RequestCallback callback){
		if(disabled == false){
			PassportApi.login(context, userID, password, showDialog, callback);
		}
	}
	
	public static void sendRegisterCode(Context context, String phone, boolean showDialog, RequestCallback callback){
		if(disabled == false){
			PassportApi.sendRegisterCode(context, phone, showDialog, callback);
		}
	}
	
	public static void queryAccount(Context context, String roomId, String pid, boolean showDialog, RequestCallback callback) {
		if(disabled == false){
			PassportApi.queryAccount(context,roomId, pid,showDialog, callback);
		}
	}

	public static void getUserInfo(Context context, String userId, String pid, boolean showDialog,RequestCallback callback) {
		if(disabled == false){
			PassportApi.getUserInfo(context, userId, pid, showDialog, callback);
		}
	}
}
