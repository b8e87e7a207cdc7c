package com.tencent.mapsdk.raster.model;

/** A marker on the map (kept by the engine as added). */
public final class Marker {
    /**
     * Held as given.
     */
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
