/*
 * Robolectric tests of recharging: ChargeActivity chooses the payment route through the mobile
 * extra, ZhifuBaoActivity shows the saved account, fills amounts from buttons and turns server,
 * SDK and network outcomes into toasts, and only a paid result or the charge broadcast refreshes
 * the balance. Balances are read back through Utils.isUserLogin.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.idleFor;
import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.ku6.show.ui.utils.Utils;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens the payment screen with the mobile extra taken from the flag, types the amount and
	 * presses pay, so callers only have to await the resulting toast.
	 */
	private ZhifuBaoActivity pay(boolean weixin, String amount) {
		ZhifuBaoActivity activity = Robolectric.buildActivity(ZhifuBaoActivity.class,
				new Intent(app, ZhifuBaoActivity.class).putExtra("mobile", weixin)).setup().get();
		((EditText) activity.findViewById(R.id.et_zhifu_input)).setText(amount);
		activity.findViewById(R.id.zhifu_bao_bt).performClick();
		return activity;
	}

	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chargeOffersAlipayAndWeixin() {
		ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		activity.findViewById(R.id.bt_alipay).performClick();
		// getNextStartedActivity pops the intent, so the second check sees only the second click's
		// intent; the opposite defaults make each assertion fail if the extra is missing.
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("mobile", true));
		activity.findViewById(R.id.bt_weixin).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("mobile", false));
	}

	@Test
	public void theAccountShowsAndAmountButtonsFillAndMarkTheChoice() {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		ZhifuBaoActivity activity = pay(false, "");
		assertEquals("小明", ((TextView) activity.findViewById(R.id.tv_account)).getText().toString());
		assertEquals("5000", ((TextView) activity.findViewById(R.id.tv_account_money)).getText().toString());
		// The empty amount given to pay already pressed the button, which raised this toast.
		assertEquals("请输入充值金额 ", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_charge_fifty).performClick();
		assertEquals("50", ((EditText) activity.findViewById(R.id.et_zhifu_input)).getText().toString());
		assertEquals(R.drawable.charge_num_bg_selected, shadowOf(activity.findViewById(R.id.tv_charge_fifty).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.charge_num_bg, shadowOf(activity.findViewById(R.id.tv_charge_thiry).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, pay(true, "").findViewById(R.id.tv_charge_thousand).getVisibility());
	}

	@Test
	public void ordersAreMadeThenBillingEndsWhereNoKeyOrPlugInIs() {
		pay(false, "30");
		// Before logIn, paying stops at the login toast; after it, each route gets past ordering
		// and ends with the toast of its own payment step.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
		pay(false, "30");
		waitForToast("远程服务调用失败");
		pay(true, "30");
		waitForToast("请安装聚财通安全支付");
	}

	@Test
	public void orderErrorsAreShown() throws Exception {
		// Logged in as u9, the order is refused by the server; once the server stops, the same two
		// routes fail on the network instead.
		TestSupport.logIn("u9", "nobody@example.com", "123456", "5000");
		pay(false, "30");
		waitForToast("订单参数错误");
		TestSupport.stopServer();
		pay(false, "30");
		waitForToast("获取订单超时");
		pay(true, "30");
		waitForToast("银联集成失败");
	}

	@Test
	public void onlyAPaidAnswerRefreshesTheBalance() throws Exception {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "1");
		ZhifuBaoActivity activity = pay(false, "");
		// Opening the screen is expected to refresh the saved balance to 5000; logIn then resets
		// it to 1, so the next steps start from a known value.
		waitFor(() -> "5000".equals(Utils.isUserLogin(app).getGold_balance()));
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "1");
		Handler handler = (Handler) TestSupport.field(activity, "mHandler");
		// The answer the SDK gives here must leave the balance at 1, while the hand-built
		// resultStatus string below must refresh it.
		handler.obtainMessage(ZhifuBaoActivity.RQF_PAY, new AliPay(activity, handler).pay("order")).sendToTarget();
		idleFor(1000);
		assertEquals("1", Utils.isUserLogin(app).getGold_balance());
		handler.obtainMessage(ZhifuBaoActivity.RQF_PAY, "resultStatus={9000};memo={};result={}").sendToTarget();
		idleFor(1000);
		waitFor(() -> "5000".equals(Utils.isUserLogin(app).getGold_balance()));
	}

	@Test
	public void theChargeBroadcastRefreshesTheBalance() {
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "1");
		// setPackage keeps the broadcast inside the app's own receivers.
		app.sendBroadcast(new Intent("com.ku6.show.ui.action.CHARGE").setPackage(app.getPackageName()));
		waitFor(() -> "5000".equals(Utils.isUserLogin(app).getGold_balance()));
	}
}
