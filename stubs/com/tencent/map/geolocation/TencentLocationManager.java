package com.tencent.map.geolocation;

import android.content.Context;

/**
 * Stand-in for the Tencent location SDK's manager (not served by any registry; the real one fixes the device's
 * position from GPS, cells and Wi-Fi with the app's key): the device. It answers the location it was given
 * ({@link #setLastKnownLocation}), none until then.
 */
public final class TencentLocationManager {
    private static final TencentLocationManager INSTANCE = new TencentLocationManager();
    private TencentLocation location;

    private TencentLocationManager() {
    }

    public static TencentLocationManager getInstance(Context context) {
        return INSTANCE;
    }

    /** The device's last fixed location, or null when it has none. */
    public TencentLocation getLastKnownLocation() {
        return location;
    }

    /** The device side: the location the device has fixed (null: none). */
    public void setLastKnownLocation(TencentLocation location) {
        this.location = location;
    }
}
