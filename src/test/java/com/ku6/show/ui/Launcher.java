/*
 * Runs the app once off-device. main calls ShowServer.main and then has JUnit run only the start
 * test, so the Robolectric runner hosts AiLeMainActivity. start gives the main looper and
 * background work time to finish loading. It then walks the window's view tree and prints the text
 * of each visible TextView whose ancestors are all visible.
 */
package com.ku6.show.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ShowServer;

/**
 * Starts the back-end stand-in on this machine, then the app under Robolectric (its host here):
 * opens AiLeMainActivity, lets it load, and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) throws Exception {
		ShowServer.main(args);
		// Exits with code 0 only when the single start test passes, so a script can act on the
		// result.
		System.exit(new JUnitCore().run(Request.method(Launcher.class, "start")).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		AiLeMainActivity activity = Robolectric.buildActivity(AiLeMainActivity.class).setup().get();
		// Sixty rounds of 100 ms simulated looper time plus a 50 ms real sleep give about six
		// simulated seconds and three real seconds for asynchronous results to post back to the
		// main thread.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		StringBuilder out = new StringBuilder();
		print(activity.getWindow().getDecorView(), out);
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + out);
	}

	private static void print(View view, StringBuilder out) {
		// An invisible view returns before its children are visited, so hidden subtrees print
		// nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), out);
			}
		}
	}
}
