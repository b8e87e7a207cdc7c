package com.tencent.mapsdk.engine;

/** What a tile layer to add over the map looks like. */
public final class TileOverlayOptions {
}
