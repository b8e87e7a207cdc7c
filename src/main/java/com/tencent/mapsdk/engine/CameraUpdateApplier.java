/*
 * Applies one camera update to the map engine's controller, choosing the action by the update's
 * numeric type: scroll by pixels, zoom in or out by a step, set an integer zoom, zoom by an amount
 * around an optional focus point, move to a camera position, or fit a bounds box. Latitudes and
 * longitudes become integer millionths of a degree for the controller. After the change, the zoom
 * controls are refreshed when they are enabled.
 */
package com.tencent.mapsdk.engine;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLngBounds;

/**
 * 更新地图相机相关属性
 *
 */
final class CameraUpdateApplier {
    private MapEngine mapEngine;

    protected CameraUpdateApplier(MapEngine mapEngine) {
        this.mapEngine = mapEngine;
    }

    /**
     * 应用相机更新
     *
     * @param cameraUpdate
     */
    protected final void applyCameraUpdate(CameraUpdateData cameraUpdate) {
        // The zoom is truncated to an int before any change; the type 7 branch adds to it, and the
        // final check compares it with 0.
        int previousZoom = (int) mapEngine.getZoomLevel();

        // A type not matched below changes nothing, though the zoom controls may still refresh.
        if (cameraUpdate.type == 8) {
            // x、y为位移量
            mapEngine.mapController.scrollBy((int) cameraUpdate.xPixel, (int) cameraUpdate.yPixel);
            mapEngine.postInvalidate();
        } else if (cameraUpdate.type == 2) {
            mapEngine.mapController.zoomIn();
        } else if (cameraUpdate.type == 5) {
            mapEngine.mapController.zoomOut();
        } else if (cameraUpdate.type == 6) {
            int targetLevel = (int) cameraUpdate.zoom;
            mapEngine.mapController.setZoom(targetLevel);
        } else if (cameraUpdate.type == 7) {
            float displayCenterAmount = cameraUpdate.zoomAmount;
            // Example: previous zoom 10 and amount 2.5 give (int)12.5 = 12, then clamped; zoomIn
            // is 2, so zoomAt is told the zoom rises. An amount of -1.5 gives (int)8.5 = 8 and
            // false.
            int targetZoomLevel = mapEngine.clampZoomLevel((int) (previousZoom + displayCenterAmount));
            Point center = cameraUpdate.focus;
            float zoomIn = targetZoomLevel - previousZoom;
            if (center != null) {
                mapEngine.mapController.zoomAt(center.x, center.y, targetZoomLevel, zoomIn > 0.0f);
            } else {
                mapEngine.mapController.setZoom(targetZoomLevel);
            }
        } else if (cameraUpdate.type == 9) {
            CameraPosition cameraPos = cameraUpdate.cameraPosition;
            //地图缩放更新
            if ((int) cameraPos.getZoom() > 0) {
                mapEngine.mapController.setZoom((int) cameraPos.getZoom());
            }
            //地图中心位置更新
            int tarLat = (int) (cameraPos.getTarget().getLatitude() * 1E6);
            int tarLng = (int) (cameraPos.getTarget().getLongitude() * 1E6);
            GeoPoint targetCenter = new GeoPoint(tarLat, tarLng);
            mapEngine.mapController.setCenter(targetCenter);

        } else if (cameraUpdate.type == 3) {
            CameraPosition cameraPos = cameraUpdate.cameraPosition;
            // 地图中心位置更新
            int tarLat = (int) (cameraPos.getTarget().getLatitude() * 1E6);
            int tarLng = (int) (cameraPos.getTarget().getLongitude() * 1E6);
            GeoPoint targetCenter = new GeoPoint(tarLat, tarLng);
            mapEngine.mapController.setCenter(targetCenter);
        } else if (cameraUpdate.type == 10 || cameraUpdate.type == 11) {
            LatLngBounds bounds = cameraUpdate.bounds;
            // 得到跨度
            int latD = (int) (bounds.getNortheast().getLatitude() * 1E6 - bounds.getSouthwest().getLatitude() * 1E6);
            int lngD = (int) (bounds.getNortheast().getLongitude() * 1E6 - bounds.getSouthwest().getLongitude() * 1E6);
            // 地图中心设置
            int centerLat = (int) ((bounds.getNortheast().getLatitude() * 1E6 + bounds.getSouthwest().getLatitude() * 1E6) / 2);
            int centerLng = (int) ((bounds.getNortheast().getLongitude() * 1E6 + bounds.getSouthwest().getLongitude() * 1E6) / 2);
            GeoPoint center = new GeoPoint(centerLat, centerLng);
            mapEngine.mapController.setCenter(center);
            mapEngine.mapController.zoomToSpan(latD, lngD);
        }
        // Skipped when the zoom read at entry was 0.
        if (previousZoom != 0) {
            if (mapEngine.mapSettings.isZoomControlsEnabled()) {
                mapEngine.updateZoomControls();
            }
        }
    }

}
