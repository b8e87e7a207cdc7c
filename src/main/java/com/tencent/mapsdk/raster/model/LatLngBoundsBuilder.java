/*
 * Widens four running edges with each included point and builds the bounds from them.
 */
package com.tencent.mapsdk.raster.model;

/** Grows a {@link LatLngBounds} to hold every point included. */
public final class LatLngBoundsBuilder {
    /**
     * Starting at infinity makes the first include set every edge; with no point included, build
     * returns infinite corners.
     */
    private double south = Double.POSITIVE_INFINITY;
    private double north = Double.NEGATIVE_INFINITY;
    private double west = Double.POSITIVE_INFINITY;
    private double east = Double.NEGATIVE_INFINITY;

    public LatLngBoundsBuilder include(LatLng point) {
        south = Math.min(south, point.getLatitude());
        north = Math.max(north, point.getLatitude());
        west = Math.min(west, point.getLongitude());
        east = Math.max(east, point.getLongitude());
        return this;
    }

    public LatLngBounds build() {
        // For example, including (30, 120) and (31, 119) yields southwest (30, 119) and northeast
        // (31, 120).
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }
}
