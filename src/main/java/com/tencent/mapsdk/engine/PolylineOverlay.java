/*
 * Holds one polyline for the map engine: the caller's latitude/longitude list, the projected
 * points drawn from it, and its style (color, width, dash, visibility, z-index). setPoints
 * projects each point through the engine. In geodesic mode, each pair of points whose longitudes
 * differ enough is replaced by an arc of 11 points built as a rational quadratic Bezier curve.
 * draw maps the projected points to screen positions and strokes them as one path. Setters request
 * a redraw, and those that change visibility or z-index also refresh the engine's overlay list.
 */
package com.tencent.mapsdk.engine;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MapEngine 线段对象内核层封装
 */
final class PolylineOverlay implements Overlay {
    private MapEngine mapEngine;
    /**
     * Set once in the constructor through getName, and used by remove and isSameAs to identify
     * this overlay in the engine.
     */
    private String name;

    //自定义点序列
    private List customPoints = new ArrayList();
    //投影点序列
    private List projectedPoints = new ArrayList();
    //是否虚线
    private boolean dashed = false;
    //线段外包络
    private LatLngBounds bounds = null;
    //是否lat/lng插值
    private boolean geodesic = false;

    private boolean visible = true;
    private int color = 0xff000000;
    /**
     * Stroke width in pixels; a width of 0 or less draws nothing.
     */
    private float width = 10;

    private float zIndex = 0;

    protected PolylineOverlay(MapEngine mapEngine) {
        this.mapEngine = mapEngine;
        this.name = getName();
    }

    /**
     * 以起点、控制点、终点按有理二次贝塞尔曲线插值出 11 个点
     *
     * @param controlPoints 起点、控制点、终点
     * @param targetPoints 插值结果的输出集合
     * @param weight 控制点权重
     */
    private static void interpolateArc(List controlPoints, List targetPoints, double weight) {
        // Anything but exactly three points adds nothing to targetPoints.
        if (controlPoints.size() != 3) {
            return;
        }
        // i runs from 0 to 10, giving t = 0.0, 0.1, ..., 1.0 and 11 appended points; t = 0 yields
        // the start exactly and t = 1 the end.
        for (int i = 0; i <= 10; i = (int) (1.0F + i)) {
            float f = i / 10.0F;
            IntPoint point = new IntPoint();
            double rest = 1.0D - f;
            double restSquared = rest * rest;
            double middle = 2.0F * f * rest;
            float fSquared = f * f;
            // Each coordinate is (1-t)^2*P0 + 2t(1-t)*w*P1 + t^2*P2 divided by the sum of those
            // weights, truncated to int. Example at t = 0.5 with w = 1: (P0 + 2*P1 + P2) / 4. A
            // smaller w pulls the point toward the chord.
            point.x = ((int) ((((IntPoint) controlPoints.get(0)).x * restSquared
                    + ((IntPoint) controlPoints.get(1)).x * middle * weight
                    + ((IntPoint) controlPoints.get(2)).x * fSquared)
                    / (restSquared + middle * weight + fSquared)));
            point.y = ((int) ((((IntPoint) controlPoints.get(0)).y * restSquared
                    + ((IntPoint) controlPoints.get(1)).y * middle * weight
                    + ((IntPoint) controlPoints.get(2)).y * fSquared)
                    / (restSquared + middle * weight + fSquared)));
            targetPoints.add(point);
        }
    }

    @Override
    public final float getZIndex() {
        return zIndex;
    }

    @Override
    public final int identityHash() {
        // Object's hash code for this instance.
        return super.hashCode();
    }

    @Override
    public final String getName() {
        // Generated once with the Polyline prefix and then reused, so the name stays fixed for
        // this overlay.
        if (name == null) {
            name = IdGenerator.generate("Polyline");
        }
        return name;
    }

    @Override
    public final List getPoints() {
        List points;
        // In geodesic or dashed mode, the caller's stored list is returned as is, not rebuilt from
        // the projected points, which hold arc points in geodesic mode.
        if ((this.geodesic) || (this.dashed)) {
            points = this.customPoints;
        } else if (this.projectedPoints != null) {
            points = new ArrayList();
            Iterator iterator = this.projectedPoints.iterator();
            while (iterator.hasNext()) {
                IntPoint point = (IntPoint) iterator.next();
                if (point != null) {
                    DoublePoint latLngPoint = new DoublePoint();
                    // Each projected point is turned back into a coordinate; the result's y is
                    // used as latitude and x as longitude.
                    MapEngine.pointToLatLng(point.x, point.y, latLngPoint);
                    points.add(new LatLng(latLngPoint.y, latLngPoint.x));
                }
            }
        } else {
            points = null;
        }
        return points;
    }

    @Override
    public final void remove() {
        this.mapEngine.removeOverlay(getName());
    }

    @Override
    public final void setPoints(List points) {
        // The caller's list is kept as given, so getPoints and setGeodesic see it even when it is
        // empty.
        customPoints = points;

        // A null or empty list returns before projectedPoints is cleared, so the old projected
        // points and bounds stay in place.
        if (points == null || points.size() == 0) {
            return;
        }
        com.tencent.mapsdk.raster.model.LatLngBoundsBuilder builder = LatLngBounds.builder();

        // Rebuilt from scratch on every call with a non-empty list.
        projectedPoints.clear();

        if (points != null) {
            Iterator iterator = points.iterator();
            LatLng prevLatLng = null;
            while (iterator.hasNext()) {
                LatLng currentLatLng = (LatLng) iterator.next();
                // Nulls and consecutive repeats are skipped; prevLatLng stays the last accepted
                // point.
                if (currentLatLng == null)
                    continue;
                if (currentLatLng.equals(prevLatLng))
                    continue;
                // Plain mode projects every accepted point in order and adds it to the bounds.
                if (!geodesic) {
                    IntPoint point = new IntPoint();
                    mapEngine.latLngToPoint(currentLatLng.getLatitude(),
                            currentLatLng.getLongitude(), point);
                    projectedPoints.add(point);
                    builder.include(currentLatLng);
                } else if (prevLatLng != null) {
                    // Pairs whose longitudes differ by less than 0.01 degrees stay a straight
                    // segment of their two projected ends. Both ends are added, so a vertex shared
                    // by consecutive segments appears twice.
                    if (!(Math.abs(currentLatLng.getLongitude() - prevLatLng.getLongitude()) < 0.01D)) {
                        List targetPoints = projectedPoints;
                        // The longitude gap in radians. Example: 90 degrees gives pi/2, so halfArc
                        // is pi/4 and weight is cos(pi/4), about 0.707. arcLen then equals half
                        // the chord length, since tan(pi/4) is 1.
                        double arcRad = (3.141592653589793D * Math
                                .abs(prevLatLng.getLongitude() - currentLatLng.getLongitude()))
                                / 180.0D;
                        // Midpoint of the two coordinates, used for the bounds and, once
                        // projected, as the chord center.
                        LatLng centerLatLng = new LatLng(
                                (currentLatLng.getLatitude() + prevLatLng
                                        .getLatitude()) / 2.0D,
                                (currentLatLng.getLongitude() + prevLatLng
                                        .getLongitude()) / 2.0D);
                        builder.include(prevLatLng).include(centerLatLng).include(
                                currentLatLng);
                        // sign is +1 when the midpoint latitude is above 0, else -1; it decides
                        // which side of the chord the control point lies on.
                        int sign = ((centerLatLng.getLatitude() > 0.0D) ? 1
                                : -1);
                        IntPoint startPoint = new IntPoint();
                        mapEngine.latLngToPoint(prevLatLng.getLatitude(), prevLatLng
                                .getLongitude(), startPoint);
                        IntPoint endPoint = new IntPoint();
                        mapEngine.latLngToPoint(currentLatLng.getLatitude(),
                                currentLatLng.getLongitude(), endPoint);
                        IntPoint centerPoint = new IntPoint();
                        mapEngine.latLngToPoint(centerLatLng.getLatitude(),
                                centerLatLng.getLongitude(), centerPoint);
                        double halfArc = arcRad * 0.5D;
                        double weight = Math.cos(halfArc);
                        double arcLen = Math.hypot(startPoint.x
                                - endPoint.x, startPoint.y
                                - endPoint.y) * 0.5D * Math.tan(halfArc);
                        // 控制点位于弦的中垂线上，距弦中点 arcLen
                        IntPoint controlPoint = new IntPoint();
                        double dx = endPoint.x - startPoint.x;
                        double dy = endPoint.y - startPoint.y;
                        // With slope m = dy/dx, the offset from the center is (-m*d, d) with d =
                        // sign*arcLen/sqrt(m^2+1). That vector is perpendicular to the chord
                        // direction (1, m) and exactly arcLen long.
                        controlPoint.y = (int) (sign * arcLen / Math.sqrt(dy * dy / (dx * dx) + 1.0D)
                                + centerPoint.y);
                        double offsetY = centerPoint.y - controlPoint.y;
                        controlPoint.x = (int) (offsetY * dy / dx + centerPoint.x);

                        List tempPoints = new ArrayList();
                        tempPoints.add(startPoint);
                        tempPoints.add(controlPoint);
                        tempPoints.add(endPoint);

                        // Appends 11 arc points to projectedPoints. The next pair starts at this
                        // pair's end point, so that point is added again.
                        interpolateArc(tempPoints, targetPoints, weight);
                    } else {
                        IntPoint prevPoint = new IntPoint();
                        mapEngine.latLngToPoint(prevLatLng.getLatitude(), prevLatLng
                                .getLongitude(), prevPoint);
                        projectedPoints.add(prevPoint);
                        builder.include(prevLatLng);
                        IntPoint currentPoint = new IntPoint();
                        mapEngine.latLngToPoint(currentLatLng.getLatitude(),
                                currentLatLng.getLongitude(), currentPoint);
                        projectedPoints.add(currentPoint);
                        builder.include(currentLatLng);
                    }
                }

                // Only accepted points become the previous point for the next pair.
                prevLatLng = currentLatLng;
            }
        }
        // The bounds cover every point added in plain mode; in geodesic mode they cover each
        // pair's ends, plus the arc midpoint for arcs.
        bounds = builder.build();
    }


    @Override
    public final void setVisible(boolean visible) {
        // Visibility and z-index changes refresh the engine's overlay list before the redraw; the
        // style setters below only request a redraw.
        this.visible = visible;

        mapEngine.refreshOverlays();
        mapEngine.postInvalidate();
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean hasBounds() {
        if (this.bounds == null) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isSameAs(Overlay otherOverlay) {

        // Matches on equality or, failing that, on equal names; otherOverlay must not be null.
        if (this.equals(otherOverlay)) {
            return true;
        }
        return otherOverlay.getName().equals(getName());
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final int getColor() {
        return color;
    }

    @Override
    public final float getWidth() {
        return width;
    }

    @Override
    public final void setZIndex(float zIndex) {
        this.zIndex = zIndex;

        mapEngine.refreshOverlays();
        mapEngine.postInvalidate();
    }

    @Override
    public final void setDashed(boolean dashed) {
        this.dashed = dashed;

        mapEngine.postInvalidate();
    }

    @Override
    public final void setWidth(float width) {
        this.width = width;

        mapEngine.postInvalidate();
    }

    @Override
    public final void setColor(int color) {
        this.color = color;

        mapEngine.postInvalidate();
    }

    @Override
    public final void setGeodesic(boolean geodesic) {

        // Re-projects the stored list only when the mode changes, rebuilding points as arcs or
        // straight segments.
        if (this.geodesic != geodesic) {
            this.geodesic = geodesic;
            setPoints(customPoints);
        }

        mapEngine.postInvalidate();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Nothing is drawn with no projected points or with a width of 0 or less.
        if (projectedPoints == null || projectedPoints.size() == 0) {
            return;
        }
        if (this.width <= 0) {
            return;
        }

        Path path = new Path();
        // Each projected point is wrapped as GeoPoint(y, x), the latitude-then-longitude order
        // used with GeoPoint in CameraUpdateApplier, then mapped to a screen position; the first
        // point starts the path and the rest add line segments.
        GeoPoint geoPoint = new GeoPoint(((IntPoint) projectedPoints.get(0)).y, ((IntPoint) projectedPoints.get(0)).x);
        Point point = mapEngine.getMapProjection().toScreenLocation(geoPoint, new Point());
        path.moveTo(point.x, point.y);
        for (int i = 1; i < projectedPoints.size(); i++) {
            geoPoint = new GeoPoint(((IntPoint) projectedPoints.get(i)).y, ((IntPoint) projectedPoints.get(i)).x);
            point = mapEngine.getMapProjection().toScreenLocation(geoPoint, new Point());
            path.lineTo(point.x, point.y);
        }

        // A new stroke-only, antialiased Paint is made for each draw.
        Paint polylinePaint = new Paint();
        polylinePaint.setColor(color);
        polylinePaint.setAntiAlias(true);
        polylinePaint.setStrokeWidth(width);
        polylinePaint.setStyle(Paint.Style.STROKE);
        if (dashed) {
            // Dashes are three widths long with gaps of one width: width 4 gives 12 on and 4 off,
            // with phase 1.
            int width1 = (int) width;
            polylinePaint.setPathEffect(new DashPathEffect(new float[]{width1 * 3, width1, width1 * 3, width1}, 1));
        }

        canvas.drawPath(path, polylinePaint);
    }

    @Override
    public final boolean isDashed() {
        return this.dashed;
    }

    @Override
    public final boolean isGeodesic() {
        return this.geodesic;
    }
}
