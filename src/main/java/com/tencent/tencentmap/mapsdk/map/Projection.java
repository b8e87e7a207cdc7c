package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.engine.MapEngine;

/** Converts between map points and screen pixels. */
public final class Projection {
    private final MapEngine.MapProjection delegate;

    /**
     * Every conversion goes to this engine projection.
     */
    public Projection(MapEngine.MapProjection delegate) {
        this.delegate = delegate;
    }
}
