package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK's location (not served by any registry): the members the app reads.
 * The device's location comes from {@link TencentLocationManager}.
 */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getVillage();

    String getStreet();

    String getStreetNo();
}
