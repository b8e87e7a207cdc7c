package com.tencent.mapsdk.engine;

/** The map's on-screen controls: logo and scale bar positions, zoom buttons. */
public final class MapUiSettings {
    private final MapEngine.Settings settings;

    /**
     * Writes straight through to the engine's settings; nothing is held here.
     */
    public MapUiSettings(MapEngine.Settings settings) {
        this.settings = settings;
    }

    /** Logo bottom left, no zoom buttons, scale bar bottom left. */
    public void initDefaults() {
        settings.logoPosition = 0;
        settings.zoomControlsEnabled = false;
        settings.scaleViewPosition = 0;
    }

    /**
     * Same position codes as initDefaults, where 0 is bottom left.
     */
    public void setLogoPosition(int position) {
        settings.logoPosition = position;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        settings.zoomControlsEnabled = enabled;
    }

    public void setScaleViewPosition(int position) {
        settings.scaleViewPosition = position;
    }
}
