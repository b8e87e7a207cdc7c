/*
 * Robolectric tests for the map view: each builds a MapView, runs onCreate and onResume, measures
 * and lays it out as a 512 by 512 square, and drives the map facade it returns. Camera updates are
 * made straight from CameraUpdateData with a numeric type, their delegate fields are set by hand,
 * and each is applied with moveCamera and read back with getCameraPosition. The engine is reached
 * as the view's first child. Through it the tests swap listeners, inject a zoom animation, capture
 * drawing on a canvas and change a gesture setting before a save and restore through a parcelled
 * Bundle.
 */
package com.tencent.mapsdk.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private MapView view;
    private MapFacade map;

    /**
     * The fixed 512-pixel square is what the pixel arithmetic in the tests, such as the bounds fit
     * and the arc coordinates, is worked out against.
     */
    private MapView newMapView(Bundle savedState) {
        MapView mapView = new MapView(activity);
        mapView.onCreate(savedState);
        mapView.onResume();
        mapView.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 512, 512);
        return mapView;
    }

    @Before
    public void setUp() {
        view = newMapView(null);
        map = view.getMap();
    }

    /**
     * Wraps an update of the given raw type with every other delegate field at its default;
     * callers fill in the fields they need afterwards.
     */
    private static CameraUpdate update(int type) {
        CameraUpdateData data = new CameraUpdateData();
        data.type = type;
        return new CameraUpdate(data);
    }

    private CameraPosition move(CameraUpdate update) {
        map.moveCamera(update);
        return map.getCameraPosition();
    }

    @Test
    public void cameraUpdatesMoveTheCameraAsComputed() {
        // The moves that follow build on each other: 11 goes to 12 with type 2, back to 11 with
        // type 5, to 15 with zoomTo, then to 13 with type 7 and an amount of -2.
        assertEquals(11, map.getZoomLevel(), 0);
        assertEquals(4, map.getMinZoomLevel(), 0);
        assertEquals(12, move(update(2)).getZoom(), 0);
        assertEquals(11, move(update(5)).getZoom(), 0);
        assertEquals(15, move(new CameraUpdate(CameraUpdateData.zoomTo(15))).getZoom(), 0);
        CameraUpdate zoomBy = update(7);
        zoomBy.getCameraUpdateFactoryDelegate().zoomAmount = -2;
        assertEquals(13, move(zoomBy).getZoom(), 0);

        LatLng before = map.getCameraPosition().getTarget();
        // The same update object is reused; the test relies on the next move seeing the changed
        // amount and focus.
        zoomBy.getCameraUpdateFactoryDelegate().zoomAmount = 1;
        // The focus (384, 256) lies right of the view's centre (256, 256) and level with it, so
        // zooming about it is expected to pull the target east while the latitude stays within
        // 1e-6.
        zoomBy.getCameraUpdateFactoryDelegate().focus = new Point(384, 256);
        CameraPosition focused = move(zoomBy);
        assertEquals(14, focused.getZoom(), 0);
        assertTrue(focused.getTarget().getLongitude() > before.getLongitude()); // towards the focus
        assertEquals(before.getLatitude(), focused.getTarget().getLatitude(), 1e-6);

        CameraUpdate scroll = update(8);
        // A shift of -256 pixels is half the view height; the test expects the latitude to rise
        // and the longitude to stay unchanged.
        scroll.getCameraUpdateFactoryDelegate().yPixel = -256;
        CameraPosition scrolled = move(scroll);
        assertTrue(scrolled.getTarget().getLatitude() > focused.getTarget().getLatitude());
        assertEquals(focused.getTarget().getLongitude(), scrolled.getTarget().getLongitude(), 1e-6);

        CameraUpdate position = update(9);
        position.getCameraUpdateFactoryDelegate().cameraPosition = new CameraPosition(new LatLng(31.23, 121.47), 10);
        CameraPosition moved = move(position);
        assertEquals(10, moved.getZoom(), 0);
        assertEquals(31.23, moved.getTarget().getLatitude(), 1e-5);
        assertEquals(121.47, moved.getTarget().getLongitude(), 1e-5);
        // Type 3 given a full camera position is expected to take only its target: the zoom stays
        // at 10 from the previous move, although the position asks for 17.
        CameraUpdate center = update(3);
        center.getCameraUpdateFactoryDelegate().cameraPosition = new CameraPosition(new LatLng(22.54, 114.06), 17);
        CameraPosition centered = move(center);
        assertEquals(10, centered.getZoom(), 0);
        assertEquals(22.54, centered.getTarget().getLatitude(), 1e-5);

        // The bounds span 2 degrees each way around (31, 121). At zoom z the world is 256·2^z
        // pixels wide, so 2 degrees of longitude take 256·2^z·2/360 pixels: about 364 at zoom 8
        // and 728 at zoom 9. Latitude near 31 degrees stretches about 1.17 times, to about 426 at
        // zoom 8, which still fits 512 with zero padding.
        LatLngBounds bounds = LatLngBounds.builder().include(new LatLng(32, 120)).include(new LatLng(30, 122)).build();
        CameraPosition fitted = move(new CameraUpdate(CameraUpdateData.newLatLngBounds(bounds, 512, 512, 0)));
        assertEquals(31, fitted.getTarget().getLatitude(), 1e-5);
        assertEquals(121, fitted.getTarget().getLongitude(), 1e-5);
        assertEquals(8, fitted.getZoom(), 0); // the largest zoom at which 2 degrees fit in 512 pixels
    }

    @Test
    public void theEngineMessagesReachTheListenersAndStepTheZoomAnimation() {
        // The engine's listener, handler and animation fields are set directly here, without going
        // through the map facade.
        MapEngine engine = (MapEngine) view.getChildAt(0);
        List<Object> heard = new ArrayList<Object>();
        engine.zoomChangeListener = () -> heard.add("zoom");
        engine.cameraChangeListener = new MapEngine.CameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                heard.add(position.getZoom());
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
            }
        };
        map.moveCamera(update(2));
        // Idling the main looper delivers what the engine posted; the expected order is the camera
        // change, carrying zoom 12 as a float, before the zoom listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(12f, "zoom"), heard);

        ZoomAnimation animation = new ZoomAnimation();
        animation.mode = 2;
        animation.startZoom = 12;
        animation.endZoom = 9;
        animation.duration = 300;
        // Starting 400 ms ago with a 300 ms duration puts the animation past its end, so handling
        // message 13 once should finish it and leave the zoom at its end value, 9.
        animation.startTime = AnimationUtils.currentAnimationTimeMillis() - 400;
        engine.zoomAnimation = animation;
        engine.handler.handleMessage(Message.obtain(engine.handler, 13));
        assertTrue(animation.finished);
        assertEquals(9, map.getZoomLevel(), 0);
    }

    @Test
    public void aGeodesicPolylineIsDrawnAsAnArc() {
        CameraUpdate position = update(9);
        // Centre (44, 30) at zoom 4 gives 256·16/360, about 11.38 pixels per degree. The ends at
        // longitudes 0 and 60 lie 30 degrees either side of the centre, so their x values are
        // about 256 ∓ 341. Latitude 40 is 4 degrees south of the centre, so their y values are
        // about 256 + 45.
        position.getCameraUpdateFactoryDelegate().cameraPosition = new CameraPosition(new LatLng(44, 30), 4);
        map.moveCamera(position);
        map.addPolyline(new PolylineOptions().add(new LatLng(40, 0), new LatLng(40, 60)).geodesic(true).width(4));

        List<float[]> drawn = new ArrayList<float[]>();
        // The Canvas subclass captures every drawPath call. approximate(0.5f) flattens each path
        // into (fraction, x, y) triples, so indices 1 and 2 are the first point, 31 and 32 the
        // last, and 16 and 17 the x and y of the sixth point, the middle one.
        view.getChildAt(0).draw(new Canvas(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.add(path.approximate(0.5f));
            }
        });
        assertEquals(1, drawn.size());
        float[] arc = drawn.get(0); // (fraction, x, y) per point: 11 points along the arc
        assertEquals(33, arc.length);
        double ppd = 256 * 16 / 360.0; // pixels per degree at zoom 4
        assertEquals(256 - 30 * ppd, arc[1], 1);
        assertEquals(256 + 4 * ppd, arc[2], 1);
        assertEquals(256 + 30 * ppd, arc[31], 1);
        assertEquals(256 + 4 * ppd, arc[32], 1);
        // halfway, the arc bows north by w * L / (1 + w), w = cos 30 deg, L = 30 deg * tan 30 deg
        double w = Math.cos(Math.PI / 6);
        // Worked: w ≈ 0.866 and L = 30 · 0.577 ≈ 17.32 degrees, so the bulge ≈ 0.866 · 17.32 /
        // 1.866 ≈ 8.04 degrees. The middle y is then about 256 − 4.04 · 11.38 ≈ 210.
        double bulge = w * 30 * Math.tan(Math.PI / 6) / (1 + w);
        assertEquals(256, arc[16], 1);
        assertEquals(256 - (bulge - 4) * ppd, arc[17], 1);
    }

    @Test
    public void savedStateRestoresTheCameraMapTypeAndGestures() {
        CameraUpdate position = update(9);
        position.getCameraUpdateFactoryDelegate().cameraPosition = new CameraPosition(new LatLng(31.23, 121.47), 10);
        map.moveCamera(position);
        map.setMapType(2);
        ((MapEngine) view.getChildAt(0)).mapSettings.scrollEnabled = false;
        Bundle saved = new Bundle();
        view.onSaveInstanceState(saved);
        view.onPause();

        // Writing the Bundle to a Parcel and reading it back sends the saved state through real
        // serialization instead of handing the same in-memory object to the new view.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MapView restored = newMapView(Bundle.CREATOR.createFromParcel(parcel));
        CameraPosition camera = restored.getMap().getCameraPosition();
        assertEquals(10, camera.getZoom(), 0);
        assertEquals(31.23, camera.getTarget().getLatitude(), 1e-5);
        assertEquals(121.47, camera.getTarget().getLongitude(), 1e-5);
        MapEngine engine = (MapEngine) restored.getChildAt(0);
        assertEquals(2, engine.mapType);
        assertFalse(engine.mapSettings.scrollEnabled);
        assertTrue(engine.mapSettings.zoomEnabled);
    }
}
