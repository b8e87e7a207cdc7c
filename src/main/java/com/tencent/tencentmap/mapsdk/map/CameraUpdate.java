package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.engine.CameraUpdateData;

/** A change of the camera, handed to the map's moveCamera. */
public final class CameraUpdate {
    private final CameraUpdateData data;

    /**
     * Kept as given and read back by getCameraUpdateFactoryDelegate.
     */
    public CameraUpdate(CameraUpdateData data) {
        this.data = data;
    }

    public CameraUpdateData getCameraUpdateFactoryDelegate() {
        return data;
    }
}
