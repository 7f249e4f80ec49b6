/*
 * Between start and stop, listens to the default accelerometer at game rate and calls the
 * OnShakeListener for each reading whose magnitude exceeds twice standard gravity.
 */
package com.ku6.show.ui.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度超过阈值时回调(主线程)
 */
public class ShakeListener implements SensorEventListener {

	/** 约两倍重力加速度 */
	private static final float SHAKE_THRESHOLD = 2 * SensorManager.GRAVITY_EARTH;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered, so no shake is ever reported.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Gravity is part of the magnitude: a phone at rest reads about 9.81, under the 19.6
		// threshold, so only a hard jolt fires, and it fires once for every reading above it.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
