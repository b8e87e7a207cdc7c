package com.tencent.mapsdk.raster.model;

/** A circle on the map (kept by the engine as added). */
public final class Circle {
    /**
     * Held as given.
     */
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
