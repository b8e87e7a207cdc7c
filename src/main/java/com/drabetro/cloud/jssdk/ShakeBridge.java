/*
 * After enable, listens to the accelerometer. On the first reading strong enough to count as a
 * shake, it stops listening and posts a shakeEnable answer through JsAnswer to the bridge handler.
 * The bridge is its own listener, so each enable arms one answer.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.drabetro.cloud.entities.JsSdkQrCodeEntity;

/** The web page's shakeEnable: the next shake of the device is answered to the page (state true). */
public class ShakeBridge implements SensorEventListener {
    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE = 12f;
    private final Activity activity;
    private final Handler handler;

    public ShakeBridge(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void enable() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Unregistering first means repeated enable calls leave a single registration.
        sensors.unregisterListener(this);
        sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // This is the size of the acceleration vector minus gravity. At rest the result is near 0.
        // For x=15, y=15, z=9.81: sqrt(546.2)≈23.37, and 23.37−9.81≈13.56, which is above 12, so
        // it counts as a shake.
        if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > SHAKE) {
            ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            // Only the state field of this entity is used for the answer.
            JsSdkQrCodeEntity shaken = new JsSdkQrCodeEntity();
            shaken.setState(true);
            JsAnswer.send(handler, "shakeEnable", shaken);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
