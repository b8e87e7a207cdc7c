/*
 * Turns accelerometer readings into one of four orientation codes and passes a code to the
 * OrientationListener only when it differs from the last one passed. Codes 0 and 8 are the
 * landscape and reverse-landscape values of ActivityInfo, which VrVideoPlayView tests for.
 */
package com.drabetro.cloud.vrvideo.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensorListener implements SensorEventListener {

    private OrientationListener listener;
    /**
     * Starts at 1, so a first reading that falls in the upright band reports nothing.
     */
    private int lastOrientation = 1;

    public OrientationSensorListener(OrientationListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        float[] values = event.values;
        if (Sensor.TYPE_ACCELEROMETER != type) {
            return;
        }
        // A reading outside all four bands keeps the previous code and reports nothing. For
        // example, a phone lying flat gives x=0.3, y=0.5.
        int orientation = lastOrientation;
        /*
         * record the accelerometer data, the x,y,z values are defined in the
         * API docs
         */
        float x = values[SensorManager.DATA_X];
        float y = values[SensorManager.DATA_Y];

        // This is the threshold in m/s² on each axis, about half of gravity. An upright phone
        // (x≈0, y≈9.8) gives 1, and one turned so that x≈9.8, y≈0 gives 0.
        double arc45 = 4.5;
        if (x < arc45 && x >= -arc45 && y >= arc45) {
            orientation = 1;
        } else if (x >= arc45 && y < arc45 && y >= -arc45) {
            orientation = 0;
        } else if (x <= -arc45 && y < arc45 && y >= -arc45) {
            orientation = 8;
        } else if (x < arc45 && x >= -arc45 && y <= -arc45) {
            orientation = 9;
        }

        // lastOrientation is updated even when no listener is set.
        if (lastOrientation != orientation) {
            if (listener != null) {
                listener.orientationChanged(orientation);
            }
            lastOrientation = orientation;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OrientationListener {
        void orientationChanged(int screenOrientation);
    }
}
