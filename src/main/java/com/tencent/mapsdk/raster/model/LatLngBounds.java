/*
 * A rectangle held as two corners, taken as given with no check that southwest lies south and west
 * of northeast; builder() returns a LatLngBoundsBuilder that computes the corners from points.
 */
package com.tencent.mapsdk.raster.model;

/** The rectangle between a south-west and a north-east corner. */
public final class LatLngBounds {
    private final LatLng southwest;
    private final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static LatLngBoundsBuilder builder() {
        return new LatLngBoundsBuilder();
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    public LatLng getNortheast() {
        return northeast;
    }
}
