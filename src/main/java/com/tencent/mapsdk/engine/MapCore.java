/*
 * Wraps one MapEngine, which is itself the map's View, and hands out a single MapDelegate built
 * for it on first request. init must run first: before it, getMapDelegate returns null and the
 * other methods throw on the null engine. onCreateView copies a saved MapState (map type, gesture
 * and control flags, camera) back into the engine, and onSaveInstanceState writes the same fields
 * under STATE_KEY. A field added to one of the two copies must be added to the other.
 */
package com.tencent.mapsdk.engine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/** Owns the engine behind a {@link MapView}: creates it, saves and restores its state. */
public final class MapCore {
    static final String STATE_KEY = "tencent_map_state";
    private MapEngine mapEngine;
    private MapDelegate mapDelegate;

    public void init(Context context) {
        mapEngine = new MapEngine(context);
    }

    public MapDelegate getMapDelegate() {
        // Built once and cached, so later calls return the same delegate.
        if (mapDelegate == null && mapEngine != null) {
            mapDelegate = new MapDelegate(mapEngine);
        }
        return mapDelegate;
    }

    /** The map's view, showing the state saved in {@code savedState} if there is one. */
    public View onCreateView(LayoutInflater inflater, Bundle savedState) {
        MapState state = null;
        if (savedState != null) {
            // The bundle is given MapState's class loader so that getParcelable can find that
            // class when it unparcels the state.
            savedState.setClassLoader(MapState.class.getClassLoader());
            state = savedState.getParcelable(STATE_KEY);
        }
        if (state != null) {
            MapEngine.Settings settings = mapEngine.mapSettings;
            mapEngine.mapType = state.mapType;
            settings.zoomEnabled = state.zoomEnabled;
            settings.scrollEnabled = state.scrollEnabled;
            settings.rotateEnabled = state.rotateEnabled;
            settings.tiltEnabled = state.tiltEnabled;
            settings.compassEnabled = state.compassEnabled;
            settings.myLocationEnabled = state.myLocationEnabled;
            // Type 9 replaces the whole camera position at once; when no position was saved, this
            // is skipped and the engine keeps its current camera.
            if (state.cameraPosition != null) {
                CameraUpdateData update = new CameraUpdateData();
                update.type = 9;
                update.cameraPosition = state.cameraPosition;
                mapEngine.cameraUpdateApplier.applyCameraUpdate(update);
            }
        }
        // The engine itself is returned as the view.
        return mapEngine;
    }

    public void onResume() {
        mapEngine.onResume();
    }

    public void onPause() {
        mapEngine.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        MapState state = new MapState();
        MapEngine.Settings settings = mapEngine.mapSettings;
        state.cameraPosition = mapEngine.getCameraPosition();
        state.mapType = mapEngine.mapType;
        state.zoomEnabled = settings.zoomEnabled;
        state.scrollEnabled = settings.scrollEnabled;
        state.rotateEnabled = settings.rotateEnabled;
        state.tiltEnabled = settings.tiltEnabled;
        state.compassEnabled = settings.compassEnabled;
        state.myLocationEnabled = settings.myLocationEnabled;
        outState.putParcelable(STATE_KEY, state);
    }
}
