package com.ku6.show.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.utils.MD5;
import com.ku6.show.ui.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import backend.ShowServer;

/** The back-end stand-in on this machine, and waiting for the app's threads. */
final class TestSupport {

	private static int port;
	private static ShowServer server;

	/** Points the app at this machine (once, before AppConstants is read) and gives a fresh server state. */
	static ShowServer startServer() throws IOException {
		pointAppHere();
		if (server == null) {
			server = new ShowServer().start(port);
		} else {
			server.reset();
		}
		return server;
	}

	static void stopServer() throws IOException {
		pointAppHere();
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	private static void pointAppHere() throws IOException {
		BaseApplication.mListeners.clear();
		while (port == 0) {
			// the room server takes the next port
			try (ServerSocket socket = new ServerSocket(0); ServerSocket next = new ServerSocket(socket.getLocalPort() + 1)) {
				port = socket.getLocalPort();
			} catch (IOException taken) {
				continue;
			}
			System.setProperty("show.server", "localhost:" + port);
		}
	}

	/** Runs the main looper, 10 ms of its clock a step, and lets background requests finish, until done (10 s at most). */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 1000; i++) {
			idleFor(10);
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A private field's value, for the parts no screen shows. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The text a TextView shows, found by id in a screen or a row. */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Gives the device an accelerometer; its sensor manager's shadow tells who listens. */
	static ShadowSensorManager addAccelerometer() {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sensors;
	}

	/** Sends the accelerometer's listeners one reading. */
	static void shake(float... values) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
	}

	/** Logs in as LoginActivity does: the saved user and the login_status prefs. */
	static User_ logIn(String skyId, String userName, String password, String gold) {
		Context context = RuntimeEnvironment.getApplication();
		User_ user = JSON.parseObject("{\"skyId\":\"" + skyId + "\",\"userName\":\"" + userName
				+ "\",\"nickName\":\"%E5%B0%8F%E6%98%8E\",\"userLevel\":\"3\",\"gold_balance\":\"" + gold + "\"}", User_.class);
		Utils.saveUser(context, user);
		context.getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
				.putString("user_name", userName).putString("user_pwd", MD5.md5(password)).commit();
		return user;
	}

	/** A drag of the finger from y0 to y1 on the view, as the pull-to-refresh views read it. */
	static void drag(View view, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y0 + Math.signum(y1 - y0) * 30, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** Robolectric draws no views, so a view animation never reaches its end by itself: run it to the end. */
	static void endAnimation(View view) {
		Animation animation = view.getAnimation();
		Transformation transformation = new Transformation();
		long t = SystemClock.uptimeMillis();
		animation.getTransformation(t, transformation);
		animation.getTransformation(t + animation.computeDurationHint() + 1, transformation);
	}
}
