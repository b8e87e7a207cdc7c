/*
 * Stores boolean account flags in the private "account_status_info" preferences file.
 * HttpRequestTask uses it to record the account_status flag after login and logout succeed.
 */
package com.ixraren.accountmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * Description: Save the status of Account , By SharedPreferences.
 */
public final class PreferenceUtils {

    /**
     * 保存帐号是否登录和使用的状态
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        // A null or empty key writes nothing and only logs an error.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "account_status_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            // commit writes synchronously on the calling thread before returning.
            editor.commit();
        } else {
            Log.e("snaccountJar", "commit preference key is null");
        }
    }
}
