/*
 * Logs errors to the Android log under a tag naming the calling class, method and line, which it
 * reads from a freshly created stack trace.
 */
package com.ixraren.qos.util;

import android.util.Log;

public class LogUtil {

    private static String callerTag() {
        try {
            Exception e = new Exception();
            if (e.getStackTrace() == null || e.getStackTrace().length <= 2)
                return "***";

            // Index 0 is callerTag and index 1 is logError, so index 2 is its caller; for example,
            // method run in com.x.Foo gives Foo_run_ followed by the line.
            StackTraceElement s = e.getStackTrace()[2];
            String className = s.getClassName();
            int i = className.lastIndexOf(".");
            if (i > 0)
                className = className.substring(i + 1);

            return className + "_" + s.getMethodName() + "_" + s.getLineNumber();
        } catch (Throwable e) {
            e.printStackTrace();
            return "***";
        }
    }

    public static void logError(String message) {
        Log.e(callerTag(), message);
    }
}
