/*
 * Reports the active network type from ConnectivityManager, either as the raw type constant or as
 * a short string code, and builds a browser-style user agent from the device's Android release and
 * build id. getNetworkTypeCode calls getNetworkType, which in turn calls getActiveNetworkInfo. A
 * failed lookup is logged and comes back as null, then as -1, then as "-1".
 */
package com.ixraren.qos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

public class NetworkUtil2 {
    public static final String PREFERRED_APN_2_URI = "content://telephony/carriers/preferapn";
    public static Uri preferApnUri = Uri.parse(PREFERRED_APN_2_URI);

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null) {
            return info.getType();
        }

        // -1 means there is no active network or the lookup failed.
        return -1;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                LogUtil.logError("couldn't get connectivity manager");
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    return activeNetwork;
                }
            }
        } catch (Exception ex) {
            LogUtil.logError(ex.toString());
            return null;
        }
        return null;
    }

    public static String getNetworkTypeCode(Context context) {
        int type = NetworkUtil2.getNetworkType(context);
        // Wi-Fi maps to "0", mobile to "1" and Ethernet to "2"; any other type, or no network at
        // all, stays "-1".
        String net_type = "-1";
        if (type == ConnectivityManager.TYPE_WIFI)
            net_type = "0";
        else if (type == ConnectivityManager.TYPE_MOBILE)
            net_type = "1";
        else if (type == ConnectivityManager.TYPE_ETHERNET)
            net_type = "2";
        return net_type;
    }

    public static String userAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE
            + "; " + "Build/" + Build.ID + ")";
}
