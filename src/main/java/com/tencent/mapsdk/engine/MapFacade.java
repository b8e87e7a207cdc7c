/*
 * Public map handle that forwards each call to a MapDelegate and wraps what comes back in the
 * public Projection, MapUiSettings, TileOverlay, Polyline, Circle and Polygon types. The
 * projection and UI settings wrappers are made on first use and then reused, so repeated calls
 * return the same object. The constructor sets default UI settings through that same cached
 * wrapper.
 */
package com.tencent.mapsdk.engine;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.Polygon;
import com.tencent.mapsdk.raster.model.PolygonOptions;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdate;
import com.tencent.tencentmap.mapsdk.map.Projection;

/**
 * 门面类，描述地图操作接口
 *
 */
public final class MapFacade {

    private MapUiSettings uiSettings;

    private Projection projection;

    /**
     * The one delegate that every method here forwards to.
     */
    public final MapDelegate delegate;

    public MapFacade(MapDelegate delegate) {
        this.delegate = delegate;
        // initDefaults runs first, so the logo position, zoom controls and scale position set
        // after it override its defaults; this first call also creates the cached settings
        // wrapper.
        getUiSettings().initDefaults();
        getUiSettings().setLogoPosition(2);
        getUiSettings().setZoomControlsEnabled(true);
        getUiSettings().setScaleViewPosition(0);
    }

    /**
     * 设置地图类型
     *
     * @param mapType 地图显示的类型
     */
    public final void setMapType(int mapType) {
        delegate.setMapType(mapType);
    }

    /**
     * 获取相机相关信息
     *
     * @return CameraPosition
     */
    public final CameraPosition getCameraPosition() {
        return delegate.getCameraPosition();
    }

    /**
     * 移动相机
     *
     * @param cameraUpdate
     */
    public final void moveCamera(CameraUpdate cameraUpdate) {
        // The public CameraUpdate is unwrapped into its factory delegate; a null update throws
        // before reaching the delegate.
        delegate.moveCamera(cameraUpdate.getCameraUpdateFactoryDelegate());
    }

    /**
     * 获取最小缩放层级
     *
     * @return 返回最小缩放值
     */
    public final float getMinZoomLevel() {
        return delegate.getMinZoomLevel();
    }

    /**
     * 获取当前地图缩放级别
     *
     * @return
     */
    public final float getZoomLevel() {
        return delegate.getZoomLevel();
    }

    public final void refresh() {
        delegate.refresh();
    }

    /**
     * 清空地图
     */
    public final void clear() {
        delegate.clear();
    }

    /**
     * 获取当前地图映射器，门面模式
     *
     * @return Projection
     */
    public final Projection getProjection() {
        // Created on the first call from the delegate's projection delegate and reused afterwards.
        if (projection == null) {
            projection = new Projection(delegate.getProjectionDelegate());
        }
        return projection;
    }

    public final MapUiSettings getUiSettings() {
        if (uiSettings == null) {
            uiSettings = new MapUiSettings(delegate.getUiSettingsDelegate());
        }
        return uiSettings;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        // Each add call builds a new wrapper around what the delegate returns; these wrappers are
        // not cached.
        return new TileOverlay(delegate.addTileOverlay(options));
    }

    public final Polyline addPolyline(PolylineOptions opts) {
        return new Polyline(delegate.addPolyline(opts));
    }

    public final Circle addCircle(CircleOptions circleOptions) {
        return new Circle(delegate.addCircle(circleOptions));
    }

    public final Polygon addPolygon(PolygonOptions polygonOptions) {
        return new Polygon(delegate.addPolygon(polygonOptions));
    }

    public final Marker addMarker(MarkerOptions markerOptions) {
        // Unlike the other add methods, the marker from the delegate is returned as is, and the
        // map is refreshed before returning.
        Marker marker = delegate.addMarker(markerOptions);
        refresh();
        return marker;
    }

}
