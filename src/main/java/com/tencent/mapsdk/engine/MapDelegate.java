/*
 * Forwards map calls to one MapEngine. Map type and camera changes are written straight to the
 * engine and followed by postInvalidate so that it redraws. Overlays reach the engine through
 * addOverlay or addShape. Circle, polygon and tile options are stored and returned as given, a
 * marker is wrapped in a Marker first, and a polyline is copied into a PolylineOverlay that is
 * returned as its Overlay.
 */
package com.tencent.mapsdk.engine;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolygonOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;

/** The map operations behind {@link MapFacade}, run on the engine. */
public final class MapDelegate {
    private final MapEngine mapEngine;

    MapDelegate(MapEngine mapEngine) {
        this.mapEngine = mapEngine;
    }

    public void setMapType(int mapType) {
        mapEngine.mapType = mapType;
        // postInvalidate schedules a redraw, so the new type shows without the caller asking for
        // one.
        mapEngine.postInvalidate();
    }

    public CameraPosition getCameraPosition() {
        return mapEngine.getCameraPosition();
    }

    public void moveCamera(CameraUpdateData update) {
        // The update types are the ones listed on CameraUpdateData.
        mapEngine.cameraUpdateApplier.applyCameraUpdate(update);
        mapEngine.postInvalidate();
    }

    public float getMinZoomLevel() {
        // A fixed engine-wide minimum, the same whatever the camera.
        return MapEngine.MIN_ZOOM;
    }

    public float getZoomLevel() {
        return mapEngine.getZoomLevel();
    }

    public void refresh() {
        mapEngine.refreshOverlays();
    }

    public void clear() {
        mapEngine.clearOverlays();
    }

    public MapEngine.MapProjection getProjectionDelegate() {
        return mapEngine.getMapProjection();
    }

    public MapEngine.Settings getUiSettingsDelegate() {
        return mapEngine.mapSettings;
    }

    public TileOverlayOptions addTileOverlay(TileOverlayOptions options) {
        mapEngine.addShape(options);
        return options;
    }

    public Overlay addPolyline(PolylineOptions options) {
        PolylineOverlay polyline = new PolylineOverlay(mapEngine);
        // Colour, width and the geodesic flag are copied as values here, so changing the options
        // afterwards does not restyle this line.
        polyline.setColor(options.getColor());
        polyline.setWidth(options.getWidth());
        polyline.setGeodesic(options.isGeodesic());
        polyline.setPoints(options.getPoints());
        mapEngine.addOverlay(polyline);
        return polyline;
    }

    public CircleOptions addCircle(CircleOptions options) {
        mapEngine.addShape(options);
        return options;
    }

    public PolygonOptions addPolygon(PolygonOptions options) {
        mapEngine.addShape(options);
        return options;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mapEngine.addShape(marker);
        return marker;
    }
}
