package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK's location (not served by any registry): the members the app reads.
 * Nothing in this build fixes a location (LocationUtils.getLocation() stays null).
 */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();
}
