package com.tencent.mapsdk.engine;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLngBounds;

/**
 * One camera change, as {@link CameraUpdateApplier} applies it. Types: 2 zoom in, 3 new centre, 5 zoom out,
 * 6 zoom to {@link #zoom}, 7 zoom by {@link #zoomAmount} (about {@link #focus} if set), 8 scroll by
 * {@link #xPixel}/{@link #yPixel}, 9 new camera position, 10/11 fit {@link #bounds}.
 */
public final class CameraUpdateData {
    /**
     * One of the codes listed above; each type reads only the fields it names.
     */
    public int type;
    public float xPixel;
    public float yPixel;
    public float zoom;
    public float zoomAmount;
    public Point focus;
    public CameraPosition cameraPosition;
    public LatLngBounds bounds;

    /** Fit the bounds into a view of the given size less its padding (the engine fits them to its own size). */
    public static CameraUpdateData newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        CameraUpdateData update = new CameraUpdateData();
        update.type = 11;
        update.bounds = bounds;
        return update;
    }

    /**
     * Type 6; every field but zoom keeps its default.
     */
    public static CameraUpdateData zoomTo(float zoom) {
        CameraUpdateData update = new CameraUpdateData();
        update.type = 6;
        update.zoom = zoom;
        return update;
    }
}
