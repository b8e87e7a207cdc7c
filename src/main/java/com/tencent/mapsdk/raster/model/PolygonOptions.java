package com.tencent.mapsdk.raster.model;

/** What a polygon to add looks like. */
public final class PolygonOptions {
}
