package com.tencent.tencentmap.mapsdk.map;

/** Told when a camera animation ends or is cancelled. */
public interface CancelableCallback {
    /**
     * Called in place of onFinish when the animation is cut short.
     */
    void onCancel();

    void onFinish();
}
