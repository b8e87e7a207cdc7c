package com.drabetro.cloud.gservice.utils;

import com.cmstopcloud.librarys.utils.StringUtils;

/** The library's {@link StringUtils} with a null-safe comparison. */
public class StringUtils2 extends StringUtils {
    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; a null and a non-null string are never equal.
        return a == null ? b == null : a.equals(b);
    }
}
