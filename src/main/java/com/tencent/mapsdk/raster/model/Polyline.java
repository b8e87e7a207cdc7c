package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.engine.Overlay;

/** A polyline on the map, drawn by its overlay. */
public final class Polyline {
    /**
     * Held as given.
     */
    private final Overlay delegate;

    public Polyline(Overlay delegate) {
        this.delegate = delegate;
    }
}
