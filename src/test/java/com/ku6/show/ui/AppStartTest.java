package com.ku6.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsWithMenusAndHallAndShowsTheHallFailureWithoutServer() throws Exception {
		AiLeMainActivity activity = Robolectric.buildActivity(AiLeMainActivity.class).setup().get();
		assertNotNull(activity.slidingMenu);
		assertNotNull(activity.findViewById(R.id.menu_left_hall));
		assertNotNull(activity.findViewById(R.id.lv_content));
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		assertEquals("请求失败,请重试!", ShadowToast.getTextOfLatestToast());
	}
}
