/*
 * A FrameLayout that hosts the map. It owns one MapCore, made on first use, forwards lifecycle
 * calls to it, and adds the core's view as a full-size child in onCreate. getMap builds the
 * MapFacade once the core has a delegate.
 */
package com.tencent.mapsdk.engine;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 地图显示容器
 *
 */
public final class MapView extends FrameLayout {
    private MapFacade map;
    private MapCore mapCore;


    public MapView(Context context) {
        super(context);
        getMapCore().init(context);
    }

    public final MapFacade getMap() {
        MapCore core = getMapCore();
        if (core == null) {
            return null;
        }
        // Returns null until the core can supply a delegate; after that, the facade is built once
        // and reused.
        MapDelegate mapEngine = core.getMapDelegate();
        if (mapEngine == null) {
            return null;
        }
        if (map == null) {
            map = new MapFacade(mapEngine);
        }
        return map;
    }

    public final MapCore getMapCore() {
        if (mapCore == null) {
            mapCore = new MapCore();
        }
        return mapCore;
    }

    public final void onResume() {
        getMapCore().onResume();
    }

    public final void onCreate(Bundle bundle) {
        // -1 is MATCH_PARENT for both sizes, so the map view fills this layout; the core gets a
        // null inflater and the saved bundle.
        addView(getMapCore().onCreateView(null, bundle), new ViewGroup.LayoutParams(-1, -1));
    }

    public final void onPause() {
        getMapCore().onPause();
    }

    public final void onSaveInstanceState(Bundle bundle) {
        MapCore core = getMapCore();
        core.onSaveInstanceState(bundle);
    }

}
