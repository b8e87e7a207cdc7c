/*
 * Contract for shapes that the engine draws on a Canvas over the map: their style (colour, width,
 * dash, geodesic, z-index), visibility and points, plus remove and reset. MapDelegate.addPolyline
 * fills a PolylineOverlay through these setters before adding it to the engine.
 */
package com.tencent.mapsdk.engine;

import android.graphics.Canvas;

import java.util.List;

/** A shape the engine draws over the map (a polyline's delegate). */
public interface Overlay {
    float getZIndex();

    int identityHash();

    String getName();

    List getPoints();

    void remove();

    void setPoints(List points);

    void setVisible(boolean visible);

    void reset();

    boolean hasBounds();

    boolean isSameAs(Overlay other);

    boolean isVisible();

    int getColor();

    float getWidth();

    void setZIndex(float zIndex);

    void setDashed(boolean dashed);

    void setWidth(float width);

    void setColor(int color);

    void setGeodesic(boolean geodesic);

    void draw(Canvas canvas);

    boolean isDashed();

    boolean isGeodesic();
}
