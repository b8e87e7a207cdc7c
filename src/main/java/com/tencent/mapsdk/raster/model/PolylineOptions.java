package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a polyline to add looks like. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Opaque black: alpha 0xff.
     */
    private int color = 0xff000000;
    private float width = 10;
    private boolean geodesic;

    public PolylineOptions add(LatLng... more) {
        // Appends in order, duplicates kept; a null array throws.
        points.addAll(Arrays.asList(more));
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** Draw each segment as an arc of the globe rather than a straight line. */
    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    /**
     * The live list, not a copy: changing it changes these options.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isGeodesic() {
        return geodesic;
    }
}
