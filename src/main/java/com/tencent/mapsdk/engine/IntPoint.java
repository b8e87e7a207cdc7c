package com.tencent.mapsdk.engine;

/** A point of the engine's projection (x: longitude, y: latitude, in millionths of a degree). */
final class IntPoint {
    /**
     * Longitude as x, the reverse of GeoPoint's latitude-first constructor.
     */
    int x;
    int y;

    IntPoint() {
    }

    IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
