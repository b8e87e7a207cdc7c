package com.tencent.mapsdk.raster.model;

/** What a marker to add looks like. */
public final class MarkerOptions {
}
