/*
 * Ties a WVJBWebView and a shake detector to a lifecycle owner. On resume it resumes the WebView
 * and registers for accelerometer updates; on pause it pauses the WebView and unregisters; on
 * destroy it unregisters again. Each accelerometer reading becomes the acceleration beyond
 * gravity. A shake goes to ShakeLisenter when that value exceeds the threshold and enough time has
 * passed since the last shake.
 */
package com.edu.eduapp.function.other;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.base.webview.WVJBWebView;

/**
 * 网页页面的生命周期：前台时恢复 WebView 并监听摇一摇，后台时暂停 WebView、停止监听。
 */
public class WebViewLife implements LifecycleEventObserver, SensorEventListener {
    /**
     * 超过重力加速度这么多（m/s²）算一次摇晃
     */
    private static final float SHAKE_THRESHOLD = 14f;
    /**
     * 两次摇一摇之间的最短间隔
     */
    private static final long SHAKE_INTERVAL = 1500;

    private final WVJBWebView webView;
    private final ShakeLisenter lisenter;
    private final SensorManager sensorManager;
    /**
     * Wall-clock time of the last reported shake. It starts at 0, so the first strong reading
     * always passes the interval check.
     */
    private long lastShake = 0;

    public WebViewLife(WVJBWebView webView, Activity activity, ShakeLisenter lisenter) {
        this.webView = webView;
        this.lisenter = lisenter;
        this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                if (webView != null) {
                    webView.onResume();
                }
                startShake();
                break;
            case ON_PAUSE:
                if (webView != null) {
                    webView.onPause();
                }
                stopShake();
                break;
            case ON_DESTROY:
                // Unregistering again on destroy means no sensor listener is left registered,
                // whatever event came before.
                stopShake();
                break;
            default:
                break;
        }
    }

    private void startShake() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Devices without an accelerometer never register, so they never report shakes.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void stopShake() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with a null sensor pass this check and are treated as accelerometer data.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // At rest the magnitude is about 9.8, so force is about 0. A reading of magnitude 25 gives
        // about 15.2, which is above 14 and counts.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // Both limits must hold. Within 1500 ms of the last shake even a strong reading is
        // ignored, so one motion yields at most one shake.
        if (force > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL) {
            lastShake = now;
            if (lisenter != null) {
                lisenter.shake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ShakeLisenter {
        void shake();
    }
}
