/*
 * Robolectric tests of the hall grid: it loads 20 hosts sorted by popularity, pages by dragging at
 * the bottom and reloads by dragging at the top, shows cached data when the server is down, draws
 * each row's count, live marker and tag, opens rooms, runs the UGC menu, and reacts when the
 * network drops and returns.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.drag;
import static com.ku6.show.ui.TestSupport.endAnimation;
import static com.ku6.show.ui.TestSupport.idleFor;
import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.cache.ConfigCache;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.pullrefreshview.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HallTest {

	private AiLeMainActivity activity;
	private PullToRefreshGridView refreshView;
	private GridView grid;

	private void launch() {
		activity = Robolectric.buildActivity(AiLeMainActivity.class).setup().get();
		refreshView = (PullToRefreshGridView) activity.findViewById(R.id.lv_content);
		grid = refreshView.getRefreshableView();
	}

	private void launchAndLoad() throws Exception {
		TestSupport.startServer();
		launch();
		idleFor(1000);
		// Twenty is one full page; the one-second idle covers the delayed start-up refresh.
		waitFor(() -> shown() == 20);
	}

	private int shown() {
		ListAdapter adapter = grid.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	private Host_ host(int position) {
		return (Host_) grid.getAdapter().getItem(position);
	}

	private int pop(int position) {
		// The count shown to users is the sum of the real and virtual numbers, both stored as
		// strings.
		return Integer.parseInt(host(position).getPopNumber()) + Integer.parseInt(host(position).getVirtualPopNumber());
	}

	@Test
	public void refreshesOneSecondAfterStartThenPagesTwentyEighteenAndTheRest() throws Exception {
		launchAndLoad();
		for (int i = 1; i < 20; i++) {
			// Comparing neighbours proves the first page is sorted by that sum, highest first;
			// equal sums pass.
			assertTrue(pop(i - 1) >= pop(i));
		}
		// Each pull at the bottom adds what the server has left: 20 + 18 = 38, then 40, and a
		// further pull finds nothing and stays at 40.
		for (int expected : new int[] { 38, 40, 40 }) {
			grid.setSelection(shown() - 1);
			idleFor(100);
			// drag(400, 50) at the last item loads more, while drag(50, 400) at the top below
			// reloads only the first 20.
			drag(refreshView, 400, 50);
			idleFor(1100);
			assertEquals(expected, shown());
		}
		grid.setSelection(0);
		idleFor(100);
		drag(refreshView, 50, 400);
		waitFor(() -> shown() == 20);
	}

	@Test
	public void showsTheCacheFirstWhenTheServerIsDown() throws Exception {
		TestSupport.stopServer();
		// Seeds the cache for the host-list URL with one host, which must show before any request
		// and survive the failed one.
		ConfigCache.setUrlCache("[{\"skyId\":\"c1\",\"showerName\":\"缓存\",\"popNumber\":\"1\",\"virtualPopNumber\":\"2\","
				+ "\"status\":\"2\",\"newStar\":\"0\",\"weekStar\":\"1\"}]", AppConstants.GET_HOST_LIST_);
		launch();
		assertEquals(1, shown());
		assertEquals("缓存", host(0).getShowerName());
		idleFor(1000);
		waitFor(() -> "请求失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, shown());
	}

	@Test
	public void rowsShowTagsAndLiveMarkerAndATapOpensTheRoom() throws Exception {
		launchAndLoad();
		for (int i = 0; i < shown(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			Host_ host = host(i);
			assertEquals(pop(i) + "人观看", ((TextView) row.findViewById(R.id.room_mem_count)).getText().toString());
			// Status "2" is the only value expected to show the play icon.
			assertEquals("2".equals(host.getStatus()), row.findViewById(R.id.room_play_icon).getVisibility() == View.VISIBLE);
			ImageView tag = (ImageView) row.findViewById(R.id.room_mem_tag);
			boolean tagged = "1".equals(host.getNewStar()) || "1".equals(host.getWeekStar());
			assertEquals(tagged, tag.getVisibility() == View.VISIBLE);
			if (tagged) {
				// When both flags are 1, the new-star drawable wins over the week-star one.
				assertEquals("1".equals(host.getNewStar()) ? R.drawable.new_beauty : R.drawable.room_week_star,
						shadowOf(tag.getDrawable()).getCreatedFromResId());
			}
		}
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(host(3), intent.getSerializableExtra("host"));
	}

	@Test
	public void ugcMenuOpensClosesSortsAndOpensScreens() throws Exception {
		launchAndLoad();
		View ugc = activity.findViewById(R.id.ugc);
		View menu = activity.findViewById(R.id.ugc_layout);
		ugc.performClick();
		assertTrue(menu.getVisibility() == View.VISIBLE);
		ugc.performClick();
		assertFalse(menu.getVisibility() == View.VISIBLE);

		ugc.performClick();
		View level = activity.findViewById(R.id.ugc_level);
		level.performClick();
		// Ends the click animation at once, after which the list is expected to be sorted by level
		// with level 20 on top and the menu closed.
		endAnimation(level);
		waitFor(() -> "20".equals(host(0).getLevel()));
		assertFalse(menu.getVisibility() == View.VISIBLE);

		int[] items = { R.id.ugc_att, R.id.ugc_see };
		Class<?>[] screens = { HostHasAttActivity.class, TraceHostSeeActivity.class };
		// Item i must open screen i; the menu is reopened first each time, because choosing an
		// item closes it.
		for (int i = 0; i < items.length; i++) {
			ugc.performClick();
			View item = activity.findViewById(items[i]);
			item.performClick();
			endAnimation(item);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void networkLostShowsTheDialogAndItsReturnRefreshes() throws Exception {
		TestSupport.stopServer();
		launch();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// Clearing the active network and broadcasting CONNECTIVITY_ACTION acts as a drop, which
		// must raise the no-network dialog.
		shadowOf(manager).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleFor(10);
		assertEquals("检测到无网络连接!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		TestSupport.startServer();
		// Restoring the saved NetworkInfo with the server back must start a refresh that fills the
		// first page; the long idle covers the delay before it.
		shadowOf(manager).setActiveNetworkInfo(network);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleFor(2100);
		waitFor(() -> shown() == 20);
	}
}
