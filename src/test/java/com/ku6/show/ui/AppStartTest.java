/*
 * Robolectric test that starts the main activity with the server stopped, checks that the sliding
 * menu, the hall menu entry and the content grid exist, and then expects the hall request to end
 * in the failure toast.
 */
package com.ku6.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsWithMenusAndHallAndShowsTheHallFailureWithoutServer() throws Exception {
		TestSupport.stopServer();
		AiLeMainActivity activity = Robolectric.buildActivity(AiLeMainActivity.class).setup().get();
		assertNotNull(activity.slidingMenu);
		assertNotNull(activity.findViewById(R.id.menu_left_hall));
		assertNotNull(activity.findViewById(R.id.lv_content));
		TestSupport.idleFor(1000);
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请求失败,请重试!", ShadowToast.getTextOfLatestToast());
	}
}
