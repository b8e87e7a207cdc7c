/*
 * A cancelable callback that, once an earlier camera animation finishes, starts a second animation
 * that fits the stored bounds with left, top and right padding over the stored duration. The
 * caller's callback is handed on to that second animation. A cancel goes straight to the caller's
 * callback, and is skipped when it is null.
 */
package com.tencent.mapsdk.engine;

import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;

/**
 * 完成地图动画切换任务
 *
 */
final class AnimateFinishCallback implements CancelableCallback {

    private MapEngine mapEngine;

    private final LatLngBounds bounds;
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final long durationMs;
    private final CancelableCallback callback;

    AnimateFinishCallback(MapEngine mapEngine, LatLngBounds bounds, int paddingLeft, int paddingTop,
                          int paddingRight, long durationMs, CancelableCallback callback) {
        this.mapEngine = mapEngine;
        this.bounds = bounds;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.durationMs = durationMs;
        this.callback = callback;
    }

    @Override
    public final void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    @Override
    public final void onFinish() {

        // The caller's callback is passed on, so it hears the end of the second animation, not the
        // first. An exception while starting the animation is caught and dropped.
        try {
            mapEngine.animateCamera(CameraUpdateData.newLatLngBounds(bounds, paddingLeft, paddingTop,
                    paddingRight), durationMs, callback);
        } catch (Exception exception) {
        }
    }

}
