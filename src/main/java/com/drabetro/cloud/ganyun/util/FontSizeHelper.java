package com.drabetro.cloud.ganyun.util;

import android.content.Context;

import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.EBTextSizeEntity;

import de.greenrobot.event.EventBus;

/**
 * The reader's text size (0 small to 3 largest, as the share sheet keeps it in {@link SharePreferenceHelper}) and
 * the title size for it. Screens and adapters register to have their {@code afterTextSizeChange(EBTextSizeEntity)}
 * called when the reader changes it.
 */
public class FontSizeHelper {
    /**
     * Both tables are indexed by the stored size, 0 to 3. For example, size 2 gives a 19 sp title
     * and 17 sp body text. A stored value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final float[] TITLE_SIZES = {15, 17, 19, 21};
    private static final float[] CONTENT_SIZES = {13, 15, 17, 19};

    public static void register(Object subscriber) {
        // The subscriber must have a public afterTextSizeChange(EBTextSizeEntity) method.
        EventBus.getDefault().register(subscriber, "afterTextSizeChange", EBTextSizeEntity.class);
    }

    public static void unregister(Object subscriber) {
        // Call this when the subscriber goes away, because the default bus keeps a reference to
        // each registered subscriber.
        EventBus.getDefault().unregister(subscriber);
    }

    public static int getCustomTextSize(Context context) {
        return SharePreferenceHelper.getNewsDetailFontSize(context);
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
