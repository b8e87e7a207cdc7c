package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.entities.MenuEntity;

import java.util.List;

/**
 * The app's look as the server's start config sets it, kept in the preferences file {@code template}:
 * the template number (4 and 5 have their own colours), the two-colour theme gradient and the navigation type.
 */
public class TemplateManager {
    /**
     * Only these names are read, so whatever fills the file must use the same keys.
     */
    public static final String PREFS = "template";
    public static final String KEY_TEMPLATES = "templates";
    public static final String KEY_THEME_START = "theme_color_start";
    public static final String KEY_THEME_END = "theme_color_end";
    public static final String KEY_NAV_TYPE = "nav_type";
    /** The kit buttons of the top bars (a JSON array of menus: menuid 1 search, 2 scan). */
    public static final String KEY_KIT = "kit";
    /**
     * Used only while no kit is stored.
     */
    private static final String DEFAULT_KIT = "[{\"menuid\":1}]";
    private static final int DEFAULT_TEMPLATE = 5;
    /**
     * An ARGB value. Both gradient ends fall back to it, so an unset theme is one flat colour.
     */
    private static final int DEFAULT_THEME_COLOR = 0xFFE84827;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The version of the app's API the server's start config names (1 unless it names one). */
    public static int getApiVersion(Context context) {
        return prefs(context).getInt("api_version", 1);
    }

    /** The address of the app's icon that shares show, as the start config sets it ("" for the built-in one). */
    public static String getBackiconUrl(Context context) {
        return prefs(context).getString("backicon_url", "");
    }

    public static int getTemplates(Context context) {
        return prefs(context).getInt(KEY_TEMPLATES, DEFAULT_TEMPLATE);
    }

    public static int[] getGradientThemeColor(Context context) {
        SharedPreferences prefs = prefs(context);
        // Each end falls back on its own, so if only the start is stored, the end is the default.
        return new int[]{prefs.getInt(KEY_THEME_START, DEFAULT_THEME_COLOR), prefs.getInt(KEY_THEME_END, DEFAULT_THEME_COLOR)};
    }

    /** The layout of the app's navigation (5 is the "five" layout, the default). */
    public static int getNavType(Context context) {
        // The navigation type shares the template's default of 5.
        return prefs(context).getInt(KEY_NAV_TYPE, DEFAULT_TEMPLATE);
    }

    /** The kit buttons the top bars show (search only, until the server's config says otherwise). */
    public static List<MenuEntity> getKitConfiguration(Context context) {
        // The default applies only when the key is absent. A stored "[]" gives no kit buttons at
        // all.
        return JSON.parseArray(prefs(context).getString(KEY_KIT, DEFAULT_KIT), MenuEntity.class);
    }
}
