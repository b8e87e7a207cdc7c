package com.drabetro.cloud.base;

import android.content.Context;

/**
 * The signed-in member as the account part keeps it (preferences file {@code account}).
 */
public class AccountUtils {
    /** The member id sent with content requests; "" when no one is signed in. */
    public static String getMemberId(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("memberid", "");
    }

    public static boolean isLogin(Context context) {
        // Signed in means a non-empty member id; a stored "" counts as signed out.
        return !getMemberId(context).isEmpty();
    }
}
