/*
 * Shows a short toast from text or from a string resource, which the second overload first
 * resolves through the context.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textRes) {
        show(context, context.getString(textRes));
    }
}
