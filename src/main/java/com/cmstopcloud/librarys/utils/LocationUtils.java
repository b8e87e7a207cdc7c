package com.cmstopcloud.librarys.utils;

/**
 * The reader's location as the app knows it. The location itself comes from the Tencent location SDK, which is
 * not part of this build, so the area stays unknown ("").
 */
public class LocationUtils {
    private static LocationUtils instance;
    private String areas = "";

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /** The reader's area, sent with content requests so the server can pick local content; "" when unknown. */
    public String getAreas() {
        return areas;
    }
}
