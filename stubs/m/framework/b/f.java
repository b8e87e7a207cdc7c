package m.framework.b;

import android.content.Context;

/**
 * Stand-in for ShareSDK's MobTools screen helper (not served), under the obfuscated names the app was compiled
 * against: {@code a(context)} the screen width, {@code b(context)} the screen height (pixels),
 * {@code a(context, dp)} dips in pixels.
 */
public class f {
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
