package com.drabetro.cloud.analytics;

import com.cmstopcloud.librarys.utils.MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request to the app's API: the MD5 of its parameters sorted by name ({@code k=v&...}), then
 * {@code time=<time>&key=<secret>}. The secret is the app key the server gave the app ({@link #SECRET}).
 */
public class SignatureUtils {
    public static final String SECRET = "jxntv";

    public static String sign(Map<String, String> params, String time) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts by name so the signature does not depend on the map's order: {b=2, a=1}
        // signs "a=1&b=2&time=...&key=...". A null name throws here.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        return MD5.md5(text.append("time=").append(time).append("&key=").append(SECRET).toString());
    }
}
