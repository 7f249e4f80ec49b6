/*
 * Checks AiLeMainActivity's two sliding menus and its back-key handling, with the server started
 * before each test. launch builds the activity, and click taps a view and returns the intent that
 * tap started. The tests compare the intent targets, their extras and the selection marks. The
 * right-menu test logs a user in through TestSupport first, so the menu fills with that user's
 * data from the server.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private AiLeMainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	private void launch() {
		// Called after any TestSupport.logIn, so the activity starts with that user already saved.
		activity = Robolectric.buildActivity(AiLeMainActivity.class).setup().get();
	}

	private Intent click(int id) {
		activity.findViewById(id).performClick();
		// Returns null if the tap started nothing. getNextStartedActivity removes the intent it
		// returns, so each started screen is seen once.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void leftMenuTogglesAndItsItemsOpenTheirScreens() {
		launch();
		// left_bt opens the left menu, and choosing the hall item closes it again.
		activity.findViewById(R.id.left_bt).performClick();
		assertTrue(activity.slidingMenu.isMenuShowing());
		activity.findViewById(R.id.menu_left_hall).performClick();
		assertFalse(activity.slidingMenu.isMenuShowing());

		// items, marks and screens are parallel arrays. The i-th item must open the i-th screen
		// and show the i-th selection mark, while the hall's mark turns invisible.
		int[] items = { R.id.menu_left_shop, R.id.menu_left_shake, R.id.menu_left_rank, R.id.menu_left_recharge, R.id.menu_left_setting };
		int[] marks = { R.id.iv_shop_selected, R.id.iv_shake_selected, R.id.iv_rank_selected, R.id.left_recharege_selected, R.id.left_setting_selected };
		Class<?>[] screens = { ShopFragmentActivity.class, ShakingActivity.class, RankActivity.class, ChargeActivity.class, SettingActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertEquals(screens[i].getName(), click(items[i]).getComponent().getClassName());
			assertEquals(View.VISIBLE, activity.findViewById(marks[i]).getVisibility());
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_left_hall_selected).getVisibility());
		}
	}

	@Test
	public void rightButtonOffersLoginWhenLoggedOut() {
		launch();
		activity.findViewById(R.id.right_bt).performClick();
		// When logged out, the right button does not open the secondary menu; it shows a dialog
		// whose positive button leads to LoginActivity.
		assertFalse(activity.slidingMenu.isSecondaryMenuShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(10);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The default true makes this fail if the extra is missing, so fromChatRoom must be
		// present and false.
		assertFalse(intent.getBooleanExtra("fromChatRoom", true));
	}

	@Test
	public void rightMenuShowsTheUserAndOpensItsScreens() {
		// Logs in u1 with a balance of 123. The follow-count text and the display name arrive from
		// the server, so waitFor polls for the count before the other fields are read.
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "123");
		launch();
		TextView att = (TextView) activity.findViewById(R.id.tv_host_att);
		waitFor(() -> att.getText().toString().equals("我关注的主播 (2/3)"));
		assertEquals("小明", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("123", ((TextView) activity.findViewById(R.id.tv_jiu_bin_num)).getText().toString());
		// The level image is checked through the resource id its drawable was created from, here
		// v3.
		assertEquals(R.drawable.v3, shadowOf(((ImageView) activity.findViewById(R.id.iv_level)).getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.right_bt).performClick();
		assertTrue(activity.slidingMenu.isSecondaryMenuShowing());

		// The vip and guizu buttons pass index 0 and 2. The default -1 makes a missing extra fail.
		assertEquals(0, click(R.id.bt_buy_vip).getIntExtra("index", -1));
		assertEquals(2, click(R.id.bt_buy_guizu).getIntExtra("index", -1));
		assertEquals(ChargeActivity.class.getName(), click(R.id.bt_buy_jiubi).getComponent().getClassName());
		assertEquals(HostHasAttActivity.class.getName(), click(R.id.layout_my_att_host).getComponent().getClassName());
		Intent info = click(R.id.bt_setting);
		assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
		// The ishead extra tells the two user-info entries apart: it is false from bt_setting and
		// true from iv_user_head.
		assertFalse(info.getBooleanExtra("ishead", false));
		assertTrue(click(R.id.iv_user_head).getBooleanExtra("ishead", false));
	}

	@Test
	public void backClosesTheUgcMenuThenAsksBeforeLeaving() {
		launch();
		activity.findViewById(R.id.ugc).performClick();
		// The same back event is sent twice. The first only hides the ugc layout that the ugc
		// button opened and shows no dialog; the second asks for confirmation before leaving.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ugc_layout).getVisibility());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("还有很多美女在直播,你确定要离开吗?", shadowOf(dialog).getMessage().toString());
		// Choosing the negative button dismisses the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idleFor(10);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
