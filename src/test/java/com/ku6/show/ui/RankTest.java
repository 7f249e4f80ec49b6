/*
 * Drives RankActivity's ViewPager of rank pages and the title popup that switches between star,
 * rich and gift ranks. Each page is a fragment found by the android:switcher tag that
 * FragmentPagerAdapter gives it, and its ListView adapter supplies row counts and row views. The
 * tests wait for the counts the server data yields, tap rows and tabs, and check a cached answer
 * and an activity recreation.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.text;
import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.cache.ConfigCache;
import com.ku6.show.ui.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

	private RankActivity activity;
	private ViewPager pager;

	private void launch() {
		activity = Robolectric.buildActivity(RankActivity.class).setup().get();
		pager = (ViewPager) activity.findViewById(R.id.rank_view_pager);
	}

	private ListAdapter page(int position) {
		// Returns null until the pager has created that page, so count reports -1 and waitFor
		// keeps polling instead of failing.
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
		return page == null ? null : ((ListView) page.getView().findViewById(R.id.lv_rank)).getAdapter();
	}

	private int count(int position) {
		ListAdapter adapter = page(position);
		return adapter == null ? -1 : adapter.getCount();
	}

	private View row(int page, int position) {
		// Builds a fresh row view from the adapter with no recycled view, using the pager only as
		// the parent.
		return page(page).getView(position, null, pager);
	}

	private void choose(int category) {
		activity.findViewById(R.id.title_text).performClick();
		// The category list is in the popup window that the title click opened, found as the
		// application's latest popup. idleFor(300) lets the new request and the page switch run.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(category).performClick();
		TestSupport.idleFor(300);
	}

	@Test
	public void starRankFillsTheFourPagesWithMedalsAndATapOpensTheRoom() throws Exception {
		TestSupport.startServer();
		launch();
		// Waits on page 3 and then reads the other pages directly. The cached answer in the last
		// test shows that all four pages come from one HOST_RANK answer holding day, week, month
		// and super lists.
		waitFor(() -> count(3) == 9);
		assertEquals(2, count(0));
		assertEquals(4, count(1));
		assertEquals(7, count(2));
		assertEquals("小美", text(row(0, 0), R.id.tv_nickname));
		assertEquals(R.drawable.rank_one, shadowOf(((android.widget.ImageView) row(0, 0).findViewById(R.id.iv_rank_index)).getDrawable()).getCreatedFromResId());
		// Only the top rows show a medal image; the fourth row of page 3 hides it.
		assertEquals(View.GONE, row(3, 3).findViewById(R.id.iv_rank_index).getVisibility());

		activity.findViewById(R.id.tv_month_rank).performClick();
		// The month tab moves the pager to page 2.
		assertEquals(2, pager.getCurrentItem());
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0")
				.getView().findViewById(R.id.lv_rank);
		// Tapping the first row of page 0 starts the room screen with that row's host as a
		// serializable extra.
		list.performItemClick(row(0, 0), 0, 0);
		assertEquals("h01", ((Host_) shadowOf(activity).getNextStartedActivity().getSerializableExtra("host")).getSkyId());
	}

	@Test
	public void theTitleSwitchesToRichAndGiftRanks() throws Exception {
		TestSupport.startServer();
		launch();
		waitFor(() -> count(3) == 9);
		choose(R.id.tv_rich_rank);
		// The title changes to the rich rank name and page 0 reloads with 3 rows. The first row
		// shows its number in tv_liang, and the second row hides that view.
		assertEquals("至尊富豪榜", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		waitFor(() -> count(0) == 3);
		assertEquals("大户", text(row(0, 0), R.id.tv_nickname));
		assertEquals("88888", text(row(0, 0), R.id.tv_liang));
		assertEquals(View.GONE, row(0, 1).findViewById(R.id.tv_liang).getVisibility());

		choose(R.id.tv_gift_rank);
		// The gift rank has only two pages and swaps the bottom tab bar for layout_super_bottom.
		// tv_privous_term then moves the pager to page 1.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.rank_bottom).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_super_bottom).getVisibility());
		waitFor(() -> count(0) == 6 && count(1) == 2);
		assertEquals("礼物101 × 22", text(row(0, 0), R.id.tv_liang));
		activity.findViewById(R.id.tv_privous_term).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aRecreatedScreenBuildsItsPagesAgainAndTheOldOneStopsRetrying() throws Exception {
		TestSupport.startServer();
		ActivityController<RankActivity> controller = Robolectric.buildActivity(RankActivity.class).setup();
		// The first instance's uiHandler is taken before recreate. After recreation it must hold
		// no pending messages with what codes 100, 110 or 120, so the old screen stops retrying.
		Handler retries = (Handler) TestSupport.field(controller.get(), "uiHandler");
		activity = controller.recreate().get();
		pager = (ViewPager) activity.findViewById(R.id.rank_view_pager);
		for (int what : new int[] { 100, 110, 120 }) {
			assertFalse(retries.hasMessages(what));
		}
		// The new instance must still fill its own pages.
		waitFor(() -> count(3) == 9);
	}

	@Test
	public void aCachedAnswerIsUsedWithoutARequest() throws Exception {
		// With the server stopped, the answer cached under HOST_RANK is the only data source. The
		// URL-encoded nickname in it must appear decoded.
		TestSupport.stopServer();
		ConfigCache.setUrlCache("{\"code\":\"200\",\"dayList\":[{\"skyId\":\"c1\",\"nickName\":\"%E7%BC%93\",\"showerLevel\":\"2\"}],"
				+ "\"weekList\":[],\"monthList\":[],\"superList\":[]}", AppConstants.HOST_RANK);
		launch();
		waitFor(() -> count(3) == 0);
		assertEquals(1, count(0));
		assertEquals("缓", text(row(0, 0), R.id.tv_nickname));
		// Idling 500 ms with no toast appearing shows that no failed request was reported.
		TestSupport.idleFor(500);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
