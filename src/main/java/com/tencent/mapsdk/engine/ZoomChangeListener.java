package com.tencent.mapsdk.engine;

/** Told when the map's zoom level changed. */
public interface ZoomChangeListener {
    /**
     * No level is passed; ask the map for it.
     */
    void onZoomChanged();
}
