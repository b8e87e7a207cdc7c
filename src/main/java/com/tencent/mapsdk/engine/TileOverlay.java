package com.tencent.mapsdk.engine;

/** A tile layer over the map (kept by the engine as added). */
public final class TileOverlay {
    /**
     * Held as given.
     */
    private final TileOverlayOptions options;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }
}
