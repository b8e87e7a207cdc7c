package com.tencent.mapsdk.raster.model;

/** What a circle to add looks like. */
public final class CircleOptions {
}
