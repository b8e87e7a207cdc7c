package com.tencent.mapsdk.engine;

import android.view.animation.Interpolator;

/** The state of a running zoom animation, stepped by {@link MapMessageHandler} (message 13). */
final class ZoomAnimation {
    /** {@link #interpolate} sampled at each hundredth of the animation. */
    static final float[] curve = new float[101];

    static {
        // 101 entries so both t = 0 and t = 1 are sampled; entry i is t = i / 100.
        for (int i = 0; i < curve.length; i++) {
            curve[i] = interpolate(i / 100f);
        }
    }

    boolean finished;
    long startTime;
    int duration;
    /** 1: move along {@link #curve}; 2: zoom with {@link #interpolator} (or {@link #interpolate}). */
    int mode;
    int currentX;
    int currentY;
    int startX;
    int startY;
    int endX;
    int endY;
    float durationReciprocal;
    float currentZoom;
    float startZoom;
    float endZoom;
    Interpolator interpolator;

    /** Ease-out: fast at first, slowing to the end (t from 0 to 1). */
    static float interpolate(float t) {
        // t is clamped to [0, 1]; t = 0.5 gives 0.75, t = 1 gives 1.
        float rest = 1f - Math.min(Math.max(t, 0f), 1f);
        return 1f - rest * rest;
    }
}
