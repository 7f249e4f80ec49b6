/*
 * Robolectric tests for the shop screen, which opens on the tab chosen by its "index" extra and
 * talks to the local server that TestSupport starts before each test. Each test goes through open,
 * which waits until the tab's list has an adapter. It then inflates rows through row, clicks their
 * buy buttons, and polls for the toast or saved balance that the background reply leaves. The
 * starting balance comes from TestSupport.logIn, so each asserted balance is that figure minus the
 * prices the rows show.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.idleFor;
import static com.ku6.show.ui.TestSupport.text;
import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.ku6.show.ui.adapter.VipAdapter;
import com.ku6.show.ui.bean.VipBean;
import com.ku6.show.ui.utils.Utils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private Context app;
	/**
	 * Set by open and read afterwards for the fragment manager and for the activities the screen
	 * starts.
	 */
	private ShopFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		// Resets the server on every run after the first, so purchases made in one test never
		// change the stock or balance another test sees.
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The adapter can still be null right after setup, because the rows arrive from the server;
	 * polling here keeps each test from reading an empty list.
	 */
	private AdapterView<?> open(int index, int listId) {
		activity = Robolectric.buildActivity(ShopFragmentActivity.class,
				new Intent(app, ShopFragmentActivity.class).putExtra("index", index)).setup().get();
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Passing a null convertView builds a new row view on each call, so a row read twice is two
	 * views; the car test keeps one view in a variable so that its own buy listener is clicked
	 * each time.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * A toast only shows once the reply has come back on a background request, so this polls
	 * instead of asserting at once.
	 */
	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads the user saved in preferences again on each poll, so it sees the balance a purchase
	 * writes back.
	 */
	private void waitForBalance(String gold) {
		waitFor(() -> gold.equals(Utils.isUserLogin(app).getGold_balance()));
	}

	@Test
	public void theIndexPicksTheTabAndTheTitlePopupSwitchesIt() {
		open(1, R.id.lv_noble);
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout_framgent_parent);
		// Index 1 shows the ShopSurfingFramgent tab, even though the list id used to find its list
		// is lv_noble.
		assertTrue(shown instanceof ShopSurfingFramgent);
		activity.findViewById(R.id.title_text).performClick();
		// The title click shows a popup window, which is taken from the application's shadow; its
		// tv_driver entry switches the tab.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_driver).performClick();
		// Lets the fragment transaction posted to the main looper run before the fragment manager
		// is read.
		idleFor(10);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_framgent_parent) instanceof ShopDriverFramgent);
		assertEquals("座驾", text(activity.getWindow().getDecorView(), R.id.title_text));
	}

	@Test
	public void vipBuysWithEnoughCoinsAndOffersChargeOtherwise() {
		// A balance of 5000 against a first VIP price of 3000 leaves 2000, which is the balance
		// waited for below.
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		AdapterView<?> list = open(0, R.id.lv_noble);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("VIP一个月", text(row(list, 0), R.id.tv_month));
		assertEquals("3000秀币", text(row(list, 0), R.id.tv_vip_price));
		row(list, 0).findViewById(R.id.tv_buy).performClick();
		waitForToast("操作成功");
		// The success toast can come before the balance is saved, so the looper runs on before the
		// balance poll starts.
		idleFor(2000);
		waitForBalance("2000");

		// With 2000 left, the second row is expected to show the alert dialog rather than buy.
		row(list, 1).findViewById(R.id.tv_buy).performClick();
		assertEquals("您的余额不足,请先充值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's start of ChargeActivity is checked through the activity's shadow
		// after the looper runs.
		idleFor(10);
		assertEquals(ChargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachVipAnswerCodeIsToldAndLoggedOutBuyersAreAskedToLogIn() {
		// This test never calls logIn, so the buy click meets the logged-out prompt.
		AdapterView<?> list = open(0, R.id.lv_noble);
		row(list, 0).findViewById(R.id.tv_buy).performClick();
		assertEquals("您还没有登录,请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// An adapter over an empty list is enough to call getMsg directly with each answer code.
		VipAdapter adapter = new VipAdapter(activity, new ArrayList<VipBean.VipList>());
		String[][] answers = { { "10001", "余额不足" }, { "10002", "参数类型不匹配" }, { "0", "操作成功" }, { "1", "失败" } };
		for (String[] answer : answers) {
			// Each code is wrapped in double quotes, for example the string "0" with its quotes,
			// which gives the success toast.
			adapter.getMsg("\"" + answer[0] + "\"");
			assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void prettyNumbersLoadAndCacheAnEqualBalanceBuysAndAShakeReloads() {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		// The accelerometer has to exist before the screen opens, or the screen has no sensor to
		// register for.
		ShadowSensorManager sensors = TestSupport.addAccelerometer();
		AdapterView<?> list = open(1, R.id.lv_noble);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("8888888", text(row(list, 0), R.id.tv_month));
		assertEquals("5000秀币", text(row(list, 0), R.id.tv_vip_price));
		// The balance of 5000 equals the price of 5000, and the buy still goes through, leaving 0.
		row(list, 0).findViewById(R.id.tv_buy).performClick();
		waitForToast("购买成功");
		waitForBalance("0");

		// A reading of 30 on the x axis counts as a shake on this tab.
		TestSupport.shake(30f, 0f, 0f);
		idleFor(2000);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A newly opened screen also shows two rows, so the shorter list is what later visits
		// load.
		assertEquals(2, open(1, R.id.lv_noble).getAdapter().getCount());
	}

	@Test
	public void aShakeJustBeforeLeavingThePrettyNumbersLeavesTheSensorOff() {
		ShadowSensorManager sensors = TestSupport.addAccelerometer();
		ActivityController<ShopFragmentActivity> shop = Robolectric.buildActivity(ShopFragmentActivity.class,
				new Intent(app, ShopFragmentActivity.class).putExtra("index", 1)).setup();
		TestSupport.shake(30f, 0f, 0f);
		shop.pause();
		idleFor(2000);
		assertTrue(sensors.getListeners().isEmpty());
		shop.resume();
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void carsShowStockAndTheBuyDialogBuysUntilTheServerSaysSoldOut() {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		AdapterView<?> grid = open(2, R.id.car_grid);
		// Row 0 shows five left and row 2 is sold out; clicking a sold-out car only shows a toast,
		// with no dialog.
		assertEquals("剩余5辆", text(row(grid, 0), R.id.tv_count));
		assertEquals("售罄", text(row(grid, 2), R.id.tv_count));
		row(grid, 2).findViewById(R.id.buy).performClick();
		assertEquals("已售罄", ShadowToast.getTextOfLatestToast());

		View second = row(grid, 1);
		// Two buys from the same row: the first gets a success reply and the second gets the
		// server's sold-out reply; the dialog shows the same price and term both times.
		for (String answer : new String[] { "购买成功", "已售罄" }) {
			second.findViewById(R.id.buy).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			View content = dialog.getWindow().getDecorView();
			assertEquals("5000秀币", text(content, R.id.tv_per_month));
			assertEquals("30天", text(content, R.id.tv_month));
			content.findViewById(R.id.bt_buy).performClick();
			waitForToast(answer);
		}
		// Only the first buy took money, 5000 from 5000, so a third dialog's charge button is what
		// starts ChargeActivity.
		waitForBalance("0");
		second.findViewById(R.id.buy).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.bt_charge).performClick();
		assertEquals(ChargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
