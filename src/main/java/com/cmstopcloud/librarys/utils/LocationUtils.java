package com.cmstopcloud.librarys.utils;

import com.tencent.map.geolocation.TencentLocation;

/**
 * The reader's location as the app knows it. The location itself comes from the Tencent location SDK, which is
 * not part of this build, so the area stays unknown ("") and there is no location (null).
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

    /** The reader's last location, or null when none is known. */
    public TencentLocation getLocation() {
        return null;
    }
}
