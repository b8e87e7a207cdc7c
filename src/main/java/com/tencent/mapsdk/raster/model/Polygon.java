package com.tencent.mapsdk.raster.model;

/** A polygon on the map (kept by the engine as added). */
public final class Polygon {
    /**
     * Held as given.
     */
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }
}
