/*
 * Robolectric tests for the watch-history list, the shake screen and a room's fan list. Rooms are
 * entered by building ChatRoomActivity with a Host_ extra made by host. The shake tests feed
 * readings through TestSupport's accelerometer and check the listener count in the sensor
 * manager's shadow. The fan tests use room ids chosen for different server answers, and switch
 * category through the title popup in choose.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.idleFor;
import static com.ku6.show.ui.TestSupport.text;
import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ku6.show.ui.bean.Host_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensorManager;

/** Watch history, shake and share, and a room's fans. */
@RunWith(RobolectricTestRunner.class)
public class TraceShakeFansTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds the Serializable Host_ passed under the "host" extra, always at level 3.
	 */
	private static Host_ host(String skyId, String roomId, String name) {
		Host_ host = new Host_();
		host.setSkyId(skyId);
		host.setRoomId(roomId);
		host.setShowerName(name);
		host.setShowerLevel("3");
		return host;
	}

	@Test
	public void enteredRoomsAreListedNewestFirstAndReopen() {
		TraceHostSeeActivity empty = Robolectric.buildActivity(TraceHostSeeActivity.class).setup().get();
		// With no room entered yet, the list's empty view is visible.
		assertEquals(View.VISIBLE, empty.findViewById(android.R.id.empty).getVisibility());

		// Room h01 is entered twice, around h02, and the history is expected to hold two entries
		// with h01's name first.
		for (Host_ host : new Host_[] { host("h01", "1001", "小美"), host("h02", "1002", "甜甜"), host("h01", "1001", "小美") }) {
			Robolectric.buildActivity(ChatRoomActivity.class, new Intent(app, ChatRoomActivity.class).putExtra("host", host)).setup();
		}
		TraceHostSeeActivity activity = Robolectric.buildActivity(TraceHostSeeActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_trace);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("小美", text(first, R.id.tv_nickname));
		// The cancel icon on a row is hidden when the screen first shows.
		assertEquals(View.GONE, first.findViewById(R.id.iv_cancel).getVisibility());
		// Clicking the first row starts an activity whose host extra carries room 1001.
		list.performItemClick(first, 0, 0);
		assertEquals("1001", ((Host_) shadowOf(activity).getNextStartedActivity().getSerializableExtra("host")).getRoomId());
	}

	@Test
	public void aShakeShowsARandomHostThenRearmsAndTheResultCanBeSeenAndShared() {
		// The sensor must be added before the activity is built so that it registers one listener
		// on resume.
		ShadowSensorManager shadowSensors = TestSupport.addAccelerometer();
		ShakingActivity activity = Robolectric.buildActivity(ShakingActivity.class).setup().get();
		assertEquals("摇一摇", text(activity, R.id.title_text));
		assertEquals(1, shadowSensors.getListeners().size());

		TestSupport.shake(25f, 5f, 9.8f);
		// A shake vibrates the device and unregisters the listener at once. After 2000 ms of
		// looper time the listener is back, and the result panel appears once the server's host
		// arrives.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(shadowSensors.getListeners().isEmpty());
		idleFor(2000);
		assertEquals(1, shadowSensors.getListeners().size());
		waitFor(() -> activity.findViewById(R.id.layout_shake_host).getVisibility() == View.VISIBLE);
		String name = text(activity, R.id.tv_name);
		assertFalse(name.isEmpty());
		// Once a host is shown, the shake image is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.iv_shake).getVisibility());

		activity.findViewById(R.id.layout_see).performClick();
		assertEquals(name, ((Host_) shadowOf(activity).getNextStartedActivity().getSerializableExtra("host")).getShowerName());
		activity.findViewById(R.id.layout_share).performClick();
		// The share chooser is read from the application's shadow, and its wrapped ACTION_SEND
		// text has to contain the shown host's name.
		Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(name));
	}

	@Test
	public void aShakeJustBeforeLeavingLeavesTheSensorOffUntilTheScreenIsBack() {
		ShadowSensorManager shadowSensors = TestSupport.addAccelerometer();
		ActivityController<ShakingActivity> shaking = Robolectric.buildActivity(ShakingActivity.class).setup();
		TestSupport.shake(25f, 5f, 9.8f);
		shaking.pause();
		idleFor(2000);
		assertTrue(shadowSensors.getListeners().isEmpty());
		shaking.resume();
		assertEquals(1, shadowSensors.getListeners().size());
	}

	/**
	 * The room id selects the server's data: 1001 has fans, 9999 is unknown, and 1004 has none for
	 * the current show.
	 */
	private RoomFunActivity fans(String roomId) {
		return Robolectric.buildActivity(RoomFunActivity.class,
				new Intent(app, RoomFunActivity.class).putExtra("host", host("h", roomId, "h"))).setup().get();
	}

	/**
	 * Opens the title popup, taken from the application's shadow, and clicks the given category
	 * entry.
	 */
	private void choose(RoomFunActivity activity, int category) {
		activity.findViewById(R.id.title_text).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(category).performClick();
	}

	@Test
	public void fansOfThisShowWithRanksAndTheTitleSwitchesCategory() {
		RoomFunActivity activity = fans("1001");
		ListView list = (ListView) activity.findViewById(R.id.lv_room_fans);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("本场", text(activity, R.id.title_text));
		// The current-show category lists two fans; row 0 shows rank 1, its name and its amount.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(first, R.id.tv_fans_rank));
		assertEquals("大户", text(first, R.id.tv_fans_name));
		assertEquals("5000", text(first, R.id.tv_fan_money));

		// The super-fan category replaces the list with three rows and sets the title; row 2 shows
		// rank 3.
		choose(activity, R.id.tv_fun_super);
		assertEquals("超级粉丝", text(activity, R.id.title_text));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("7000", text(list.getAdapter().getView(0, null, list), R.id.tv_fan_money));
		assertEquals("3", text(list.getAdapter().getView(2, null, list), R.id.tv_fans_rank));
	}

	@Test
	public void anUnknownRoomShowsTheServersMessageAndCategoriesShowNothing() {
		RoomFunActivity activity = fans("9999");
		// The toast text is the message the server returned for the unknown room, and picking a
		// category afterwards still sets no adapter.
		waitFor(() -> "房间不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		choose(activity, R.id.tv_fun_month);
		assertNull(((ListView) activity.findViewById(R.id.lv_room_fans)).getAdapter());
	}

	@Test
	public void anEmptyCategoryKeepsTheListShown() {
		RoomFunActivity activity = fans("1004");
		ListView list = (ListView) activity.findViewById(R.id.lv_room_fans);
		// Waits for the title to be set before checking that an empty current show leaves the
		// adapter null.
		waitFor(() -> "本场".equals(text(activity, R.id.title_text)));
		assertNull(list.getAdapter());
		choose(activity, R.id.tv_fun_month);
		ListAdapter month = list.getAdapter();
		assertNotNull(month);
		assertEquals(1, month.getCount());
		// Going back to the current show, which is empty, changes the title but keeps the month
		// adapter, which is the same object.
		choose(activity, R.id.tv_fun_day);
		assertEquals("本场", text(activity, R.id.title_text));
		assertTrue(list.getAdapter() == month);
	}
}
