package com.cmstopcloud.librarys.utils;

import com.drabetro.cloud.gservice.utils.AppContext;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

/**
 * The reader's location as the app knows it: the location the device last fixed (Tencent location SDK). The
 * reader's area stays unknown ("").
 */
public class LocationUtils {
    /**
     * Created on first use.
     */
    private static LocationUtils instance;
    /**
     * Nothing here ever changes it, so it stays "".
     */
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
        // Reads the location the SDK last fixed; this does not start a new fix.
        return TencentLocationManager.getInstance(AppContext.getContext()).getLastKnownLocation();
    }
}
