/*
 * Every camera move ends in moveTo, which clamps the zoom, posts message 10 with the new position
 * and posts message 11 only when the zoom level actually changed, then schedules a redraw. Shapes
 * are kept but never drawn. onDraw paints only visible overlays, in the order refreshOverlays last
 * sorted them by z-index.
 */
package com.tencent.mapsdk.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Tencent raster map's renderer (the tile engine, its tile server and API key are not rebuilt): a
 * View that keeps the camera (centre, zoom 4-18), projects points on a plain equirectangular grid of 256 pixels per
 * 360 degrees at zoom 0, keeps the overlays and shapes added and draws the overlays, but loads and draws no tiles.
 * Camera changes go to {@link MapMessageHandler} (messages 10, 11), as the engine's do.
 */
public class MapEngine extends View {
    static final int MIN_ZOOM = 4;
    static final int MAX_ZOOM = 18;

    public interface CameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface ScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    /** The map's settings: on-screen controls and gestures. */
    public static final class Settings {
        int logoPosition;
        boolean zoomControlsEnabled = true;
        int scaleViewPosition;
        boolean zoomEnabled = true;
        boolean scrollEnabled = true;
        boolean rotateEnabled = true;
        boolean tiltEnabled = false;
        boolean compassEnabled = false;
        boolean myLocationEnabled = false;

        boolean isZoomControlsEnabled() {
            return zoomControlsEnabled;
        }
    }

    /** Screen pixels of map points for the current camera. */
    public final class MapProjection {
        public Point toScreenLocation(GeoPoint point, Point out) {
            double ppd = pixelsPerDegree(zoom);
            out.x = (int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - centerLngE6) / 1E6 * ppd);
            out.y = (int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - centerLatE6) / 1E6 * ppd);
            return out;
        }
    }

    /** Moves the camera. */
    final class MapController {
        void scrollBy(int dx, int dy) {
            double ppd = pixelsPerDegree(zoom);
            moveTo(centerLatE6 - (int) Math.round(dy / ppd * 1E6), centerLngE6 + (int) Math.round(dx / ppd * 1E6), zoom);
        }

        void zoomIn() {
            setZoom(zoom + 1);
        }

        void zoomOut() {
            setZoom(zoom - 1);
        }

        void setZoom(int level) {
            moveTo(centerLatE6, centerLngE6, level);
        }

        /** Zooms to {@code level} keeping the map point under screen pixel (x, y) in place. */
        void zoomAt(int x, int y, int level, boolean zoomIn) {
            double dx = x - getWidth() / 2.0;
            double dy = y - getHeight() / 2.0;
            double before = pixelsPerDegree(zoom);
            double after = pixelsPerDegree(clampZoomLevel(level));
            int lng = centerLngE6 + (int) Math.round((dx / before - dx / after) * 1E6);
            int lat = centerLatE6 - (int) Math.round((dy / before - dy / after) * 1E6);
            moveTo(lat, lng, level);
        }

        void setCenter(GeoPoint center) {
            moveTo(center.getLatitudeE6(), center.getLongitudeE6(), zoom);
        }

        /** The closest zoom at which the span fits in the view. */
        void zoomToSpan(int latSpanE6, int lngSpanE6) {
            double width = getWidth() > 0 ? getWidth() : 256;
            double height = getHeight() > 0 ? getHeight() : 256;
            double fit = Math.min(width * 360 / 256 / (Math.abs(lngSpanE6) / 1E6), height * 360 / 256 / (Math.abs(latSpanE6) / 1E6));
            setZoom(Double.isInfinite(fit) ? MAX_ZOOM : (int) Math.floor(Math.log(fit) / Math.log(2)));
        }
    }

    /** Steps a fling; this stand-in does not fling. */
    final class ScrollAnimator {
        void step() {
        }
    }

    final MapController mapController = new MapController();
    final Settings mapSettings = new Settings();
    final CameraUpdateApplier cameraUpdateApplier = new CameraUpdateApplier(this);
    final ScrollAnimator scrollAnimator = new ScrollAnimator();
    final MapMessageHandler handler = new MapMessageHandler(this);
    CameraChangeListener cameraChangeListener;
    ZoomChangeListener zoomChangeListener;
    ScreenShotListener screenShotListener;
    ZoomAnimation zoomAnimation;
    ScaleView scaleView;
    View zoomBarView;
    View zoomBar;
    int mapType = 1;

    private int centerLatE6 = 39908692;
    private int centerLngE6 = 116397477;
    private int zoom = 11;
    private final MapProjection projection = new MapProjection();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final List<Object> shapes = new ArrayList<Object>();

    MapEngine(Context context) {
        super(context);
    }

    private static double pixelsPerDegree(int zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    private void moveTo(int latE6, int lngE6, int level) {
        int previousZoom = zoom;
        centerLatE6 = latE6;
        centerLngE6 = lngE6;
        zoom = clampZoomLevel(level);
        handler.obtainMessage(10, getCameraPosition()).sendToTarget();
        if (zoom != previousZoom) {
            handler.sendEmptyMessage(11);
        }
        postInvalidate();
    }

    CameraPosition getCameraPosition() {
        return new CameraPosition(new LatLng(centerLatE6 / 1E6, centerLngE6 / 1E6), zoom);
    }

    int getZoomLevel() {
        return zoom;
    }

    int clampZoomLevel(int level) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
    }

    /**
     * durationMs is ignored here: the update is applied at once, and the callback's onFinish runs
     * before this call returns.
     */
    void animateCamera(CameraUpdateData update, long durationMs, CancelableCallback callback) {
        cameraUpdateApplier.applyCameraUpdate(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** This stand-in shows no zoom buttons. */
    void updateZoomControls() {
    }

    void latLngToPoint(double latitude, double longitude, IntPoint out) {
        out.x = (int) Math.round(longitude * 1E6);
        out.y = (int) Math.round(latitude * 1E6);
    }

    static void pointToLatLng(int x, int y, DoublePoint out) {
        out.x = x / 1E6;
        out.y = y / 1E6;
    }

    MapProjection getMapProjection() {
        return projection;
    }

    void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        refreshOverlays();
    }

    /**
     * Shapes are only held so that clearOverlays can drop them; onDraw never draws them here.
     */
    void addShape(Object shape) {
        shapes.add(shape);
    }

    void removeOverlay(String name) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).getName().equals(name)) {
                overlays.remove(i);
            }
        }
        postInvalidate();
    }

    void clearOverlays() {
        overlays.clear();
        shapes.clear();
        postInvalidate();
    }

    void refreshOverlays() {
        overlays.sort(Comparator.comparingDouble(Overlay::getZIndex));
        postInvalidate();
    }

    void onResume() {
    }

    void onPause() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : overlays) {
            if (overlay.isVisible()) {
                overlay.draw(canvas);
            }
        }
    }

    /** Message 15: redraw. */
    static void access$4500(MapEngine engine) {
        engine.postInvalidate();
    }

    /** Message 16 done: the screenshot's drawing cache is let go. */
    static void access$4700(MapEngine engine) {
        engine.destroyDrawingCache();
    }
}
