package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

/**
 * The app's start configuration as the server last sent it, kept as JSON in the preferences file {@code app_data}:
 * the menu ({@link #SPLASH_MENU}), the sub-menu indicators ({@link #SUB_ENTITY}), the newest version
 * ({@link #UPDATE_APP}) and the start screen's config ({@link #SPLASH_START}). {@link #save} keeps a part; the
 * getters give null for a part never saved.
 */
public class AppData {
    public static final String SPLASH_MENU = "splash_menu";
    public static final String SUB_ENTITY = "sub_entity";
    public static final String UPDATE_APP = "update_app";
    public static final String SPLASH_START = "splash_start";
    private static AppData instance;

    /**
     * Synchronized so two threads never make two instances. The instance holds no state of its
     * own; every part lives in the preferences file.
     */
    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    /**
     * The object is stored as JSON and read back into the getter's class, so each part must be
     * saved as that class (SPLASH_MENU as SplashMenuEntity, and so on).
     */
    public void save(Context context, String part, Object entity) {
        // apply() writes to disk later, but a read right after already sees the new value.
        context.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
                .putString(part, FastJsonTools.createJsonString(entity)).apply();
    }

    private <T> T read(Context context, String part, Class<T> clazz) {
        String json = context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString(part, null);
        // A part never saved gives null without parsing.
        return json == null ? null : FastJsonTools.createJsonBean(json, clazz);
    }

    public SplashMenuEntity getSplashMenuEntity(Context context) {
        return read(context, SPLASH_MENU, SplashMenuEntity.class);
    }

    public IndicatorEntity getSubEntity(Context context) {
        return read(context, SUB_ENTITY, IndicatorEntity.class);
    }

    public UpdateAppEntity getUpdateAppEntity(Context context) {
        return read(context, UPDATE_APP, UpdateAppEntity.class);
    }

    public SplashStartEntity getSplashStartEntity(Context context) {
        return read(context, SPLASH_START, SplashStartEntity.class);
    }
}
