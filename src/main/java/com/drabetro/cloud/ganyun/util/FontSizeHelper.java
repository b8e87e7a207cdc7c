package com.drabetro.cloud.ganyun.util;

import android.content.Context;

import com.drabetro.cloud.entities.EBTextSizeEntity;

import de.greenrobot.event.EventBus;

/**
 * The reader's text size (0 small to 3 largest, kept in the preferences file {@code font_size}) and the title
 * size for it. Screens and adapters register to have their {@code afterTextSizeChange(EBTextSizeEntity)} called
 * when the reader changes it.
 */
public class FontSizeHelper {
    private static final float[] TITLE_SIZES = {15, 17, 19, 21};
    private static final float[] CONTENT_SIZES = {13, 15, 17, 19};

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber, "afterTextSizeChange", EBTextSizeEntity.class);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static int getCustomTextSize(Context context) {
        return context.getSharedPreferences("font_size", Context.MODE_PRIVATE).getInt("custom_text_size", 1);
    }

    /** In sp. */
    public static float getTitleTextSize(Context context) {
        return TITLE_SIZES[getCustomTextSize(context)];
    }

    /** The size of body and caption texts, in sp. */
    public static float getContentTextSize(Context context) {
        return CONTENT_SIZES[getCustomTextSize(context)];
    }
}
