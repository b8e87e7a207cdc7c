package com.tencent.mapsdk.engine;

/** A point in degrees (x: longitude, y: latitude). */
final class DoublePoint {
    /**
     * Longitude; y holds latitude, the reverse of LatLng's latitude-first order.
     */
    double x;
    double y;
}
