/*
 * Writes debug and error lines under the "snaccount" tag, prefixing each with the calling class,
 * method and line found from the current stack.
 */
package com.ixraren.account.util;

import android.util.Log;

public class DebugLog {
    public static String getCallerTag() {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces != null && traces.length > 4) {
            StackTraceElement caller = traces[4];
            String callerClass = caller.getFileName();
            if (callerClass != null) {
                int index = callerClass.indexOf('.');
                if (index > 0) {
                    callerClass = callerClass.substring(0, index);
                }
            }
            return callerClass + "." + caller.getMethodName() + "(Line" + caller.getLineNumber() + "): ";
        }
        return "";
    }

    public static void logException(Exception e) {
        Log.e("snaccount", getCallerTag() + e);
    }

    public static void logDebug(String message) {
        Log.d("snaccount", getCallerTag() + message);
    }

    public static void logError(String message) {
        Log.e("snaccount", getCallerTag() + message);
    }
}
