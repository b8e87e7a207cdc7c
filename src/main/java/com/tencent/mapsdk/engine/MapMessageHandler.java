/*
 * Runs map events on the handler's thread, dispatching on the message's what code: camera change
 * and camera change finished notices, zoom change notices, zoom animation steps, screenshot
 * composition, a scroll animation step, and a call into the engine under code 15. It reads and
 * writes state held on the shared MapEngine, such as listeners, the current ZoomAnimation and the
 * scale and zoom bar views. Zoom animation steps advance the animation's current values from
 * elapsed time and, in mode 2, push the current zoom back through the engine's camera update
 * applier. Codes not listed are ignored.
 */
package com.tencent.mapsdk.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

import com.tencent.mapsdk.raster.model.CameraPosition;

/**
 * 封装事件分发中心，维护地图消息队列
 *
 */
final class MapMessageHandler extends Handler {
    private MapEngine mapEngine;
    MapMessageHandler(MapEngine mapEngine) {
        this.mapEngine = mapEngine;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 10:
                /*
                 * 给回调返回现在的相机位置
                 */
                CameraPosition cameraPosition = (CameraPosition) msg.obj;
                // Both the position in msg.obj and the listener must be non-null, or the message
                // is dropped.
                if (null != cameraPosition && null != mapEngine.cameraChangeListener) {
                    mapEngine.cameraChangeListener.onCameraChange(cameraPosition);
                }
                break;
            case 11:
                // Fires only when a zoom listener is set; the listener gets no arguments.
                if (mapEngine.zoomChangeListener != null) {
                    ZoomChangeListener listener = mapEngine.zoomChangeListener;
                    mapEngine.getZoomLevel();
                    listener.onZoomChanged();
                }
                break;
            case 13:
                /*
                 * 地图进行缩放动画
                 */
                if (mapEngine.zoomAnimation != null) {
                    ZoomAnimation zoomAnimation = mapEngine.zoomAnimation;
                    // 动画是否仍在进行
                    boolean animating = true;
                    // An animation already marked finished produces no further update.
                    if (zoomAnimation.finished) {
                        animating = false;
                    } else {
                        // Elapsed time since the animation started, read from the same clock that
                        // AnimationUtils gives to animations.
                        int animationDuration = (int) (AnimationUtils.currentAnimationTimeMillis() - zoomAnimation.startTime);
                        // While time remains, the mode picks how the current values advance; once
                        // elapsed reaches the duration, the else branch snaps to the end values.
                        if (animationDuration < zoomAnimation.duration) {
                            switch (zoomAnimation.mode) {
                                case 1:
                                    // Example: duration 1000 and 253 ms elapsed give 0.253 and
                                    // index 25. Distance is 0.003, so currentPer = curve[25] +
                                    // 0.003 * (curve[26] - curve[25]) / 0.01, which is 30% of the
                                    // way from curve[25] to curve[26].
                                    float percentageTime = (float) animationDuration / zoomAnimation.duration;
                                    int index = (int) (percentageTime * 100);
                                    // 在曲线表相邻两项之间线性插值
                                    float currentPer;
                                    // curve[index + 1] is read, so an index of 100 or more skips
                                    // the table and uses the full 1.0.
                                    if (index < 100) {
                                        float formerPercentageTime = (float) index / 100;
                                        float nextPercentageTime = (float) (index + 1) / 100;
                                        float distance = percentageTime - formerPercentageTime;
                                        currentPer = ZoomAnimation.curve[index] + (distance)
                                                * ((ZoomAnimation.curve[index + 1] - ZoomAnimation.curve[index])
                                                / (nextPercentageTime - formerPercentageTime));
                                    } else {
                                        currentPer = 1.0F;
                                    }

                                    zoomAnimation.currentX = zoomAnimation.startX + Math
                                            .round((zoomAnimation.endX - zoomAnimation.startX) * currentPer);
                                    zoomAnimation.currentX = Math.min(zoomAnimation.currentX, 0);
                                    zoomAnimation.currentX = Math.max(zoomAnimation.currentX, 0);

                                    zoomAnimation.currentY = zoomAnimation.startY + Math
                                            .round((zoomAnimation.endY - zoomAnimation.startY) * currentPer);
                                    zoomAnimation.currentY = Math.min(zoomAnimation.currentY, 0);
                                    zoomAnimation.currentY = Math.max(zoomAnimation.currentY, 0);

                                    // The animation ends early once both current coordinates equal
                                    // their end values.
                                    if ((zoomAnimation.currentX == zoomAnimation.endX) && (zoomAnimation.currentY == zoomAnimation.endY)) {
                                        zoomAnimation.finished = true;
                                    }
                                    break;
                                case 2:
                                    // Elapsed time scaled to a fraction: with durationReciprocal
                                    // 0.001, 500 ms elapsed gives 0.5.
                                    final float currentPercentageTime = animationDuration * zoomAnimation.durationReciprocal;
                                    float currentAnimationPercentage;
                                    // The animation's own interpolator is used when set; otherwise
                                    // the static ZoomAnimation.interpolate is used.
                                    if (zoomAnimation.interpolator == null) {
                                        currentAnimationPercentage = ZoomAnimation.interpolate(currentPercentageTime);
                                    } else {
                                        currentAnimationPercentage = zoomAnimation.interpolator.getInterpolation(currentPercentageTime);
                                    }

                                    // Position and zoom each move by the same fraction of their
                                    // start-to-end distance; zoom 10 to 14 at fraction 0.25 gives
                                    // 11.
                                    float offset = currentAnimationPercentage * (zoomAnimation.endZoom - zoomAnimation.startZoom);
                                    zoomAnimation.currentX = zoomAnimation.startX + Math.round(currentAnimationPercentage * (zoomAnimation.endX - zoomAnimation.startX));
                                    zoomAnimation.currentY = zoomAnimation.startY + Math.round(currentAnimationPercentage * (zoomAnimation.endY - zoomAnimation.startY));
                                    zoomAnimation.currentZoom = zoomAnimation.startZoom + offset;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // The last step lands exactly on the end values and marks the
                            // animation finished. animating stays true, so this final state is
                            // still applied below.
                            zoomAnimation.currentX = zoomAnimation.endX;
                            zoomAnimation.currentY = zoomAnimation.endY;
                            zoomAnimation.currentZoom = zoomAnimation.endZoom;
                            // 将状态置为结束
                            zoomAnimation.finished = true;
                        }
                    }
                    // 动画更新
                    if (animating) {
                        // Only mode 2 pushes a camera update; mode 1 only changes the animation's
                        // fields here.
                        switch (mapEngine.zoomAnimation.mode) {
                            case 2:
                                IntPoint gLPoint = new IntPoint(mapEngine.zoomAnimation.currentX, mapEngine.zoomAnimation.currentY);

                                CameraUpdateData zoomUpdate = CameraUpdateData.zoomTo(mapEngine.zoomAnimation.currentZoom);
                                boolean isFinal = mapEngine.zoomAnimation.finished;
                                // The current zoom goes through the same applier used for other
                                // camera updates, so its zoom-control refresh rule applies here
                                // too.
                                mapEngine.cameraUpdateApplier.applyCameraUpdate(zoomUpdate);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 15:
                MapEngine.access$4500(mapEngine);
                break;
            case 16:
                // 绘图消息处理，绘制比例尺和缩放栏
                Bitmap canvasBitmap = (Bitmap) msg.obj;
                if (canvasBitmap != null) {
                    Canvas mapCanvas = new Canvas(canvasBitmap);

                    //自绘比例尺
                    if (mapEngine.scaleView != null) {
                        ScaleView scaleViewControl = mapEngine.scaleView;
                        if (scaleViewControl.scaleBitmap != null) {
                            // Width and height are the scale bitmap's size plus 3 pixels, and they
                            // are passed with the bar length to update before drawing.
                            int width = scaleViewControl.scaleBitmap.getWidth() + 3;
                            int height = scaleViewControl.scaleBitmap.getHeight() + 3;
                            int barLength = scaleViewControl.barLength;
                            int left = scaleViewControl.left;
                            int top = scaleViewControl.top;

                            scaleViewControl.update(barLength, width, height);
                            // Drawn 5 pixels left of and 8 pixels above the scale view's stored
                            // position.
                            mapCanvas.drawBitmap(scaleViewControl.getBitmap(), scaleViewControl.left - 5, scaleViewControl.top - 8,
                                    scaleViewControl.paint);
                        }
                    }
                    // 自绘缩放栏
                    if (mapEngine.zoomBarView != null && mapEngine.zoomBar != null) {
                        // The zoom bar's drawing cache, requested with auto-scaling, is copied at
                        // the view's own left and top; a null cache is skipped.
                        Bitmap bar = mapEngine.zoomBarView.getDrawingCache(true);
                        if (bar != null) {
                            mapCanvas.drawBitmap(bar, mapEngine.zoomBarView.getLeft(), mapEngine.zoomBarView.getTop(), new Paint());
                        }
                    }
                    // 截图
                    if (mapEngine.screenShotListener != null) {
                        mapEngine.screenShotListener.onMapScreenShot((Bitmap) msg.obj);
                    }
                } else {
                    // With no bitmap, the listener still hears back, with null.
                    if (mapEngine.screenShotListener != null) {
                        mapEngine.screenShotListener.onMapScreenShot(null);
                    }
                }

                // Called after both branches, whether or not a bitmap came in.
                MapEngine.access$4700(mapEngine);
                break;
            case 17:
                /*
                 * 地图移动结束后,给回调返回现在的相机位置
                 */
                CameraPosition cameraPositionAfterChange = (CameraPosition) msg.obj;
                // Same checks as code 10, but it reports the position after the move has ended.
                if (null != cameraPositionAfterChange && null != mapEngine.cameraChangeListener) {
                    mapEngine.cameraChangeListener.onCameraChangeFinish(cameraPositionAfterChange);
                }
                break;
            case 18:
                // 地图进行移动事件
                mapEngine.scrollAnimator.step();
                break;
        }

    }
}
