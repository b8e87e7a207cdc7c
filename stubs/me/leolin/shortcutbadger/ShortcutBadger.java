package me.leolin.shortcutbadger;

import android.content.Context;

/**
 * Stand-in for ShortcutBadger (not served by any registry), which sets the number on the app's launcher icon
 * through the launcher of the device's maker. This device's launcher shows no number: there is none to remove.
 */
public final class ShortcutBadger {
    private ShortcutBadger() {
    }

    public static boolean removeCount(Context context) {
        // Always true here; the library can return false.
        return true;
    }
}
