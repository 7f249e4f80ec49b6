/*
 * Exercises email login, QQ login and the login dialog against the server that
 * TestSupport.startServer brings up before each test. Each test builds a LoginActivity with
 * Robolectric, types into its fields and clicks a button. It then reads the latest toast or polls
 * with waitFor until the next screen starts. Finally it checks what Utils.isUserLogin and the
 * login_status preferences hold.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.utils.MD5;
import com.ku6.show.ui.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Polls because the next screen starts only after the server answers. The one-element array
	 * lets the lambda keep the intent it saw, since a lambda can only capture effectively final
	 * locals. getNextStartedActivity removes each intent it returns, so every intent can be read
	 * only once.
	 */
	private static Intent waitForNextScreen(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Opens the screen with the fromChatRoom extra set as given, fills both fields and taps login;
	 * every check and request starts from that click.
	 */
	private LoginActivity login(String user, String pwd, boolean fromChatRoom) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("fromChatRoom", fromChatRoom)).setup().get();
		type(activity, R.id.et_input_username, user);
		type(activity, R.id.et_input_pwd, pwd);
		activity.findViewById(R.id.bt_login).performClick();
		return activity;
	}

	@Test
	public void checksTheEmailFormAndThePasswordLength() {
		// Each row is username, password and expected toast. A name not in email form, a
		// 5-character password and a 31-character password are rejected locally, so the toast is
		// already set right after the click and needs no waitFor.
		String[][] cases = { { "xiaoming", "123456", "邮箱格式不正确" }, { "xiaoming@example.com", "12345", "密码长度不对" },
				{ "xiaoming@example.com", "1234567890123456789012345678901", "密码长度不对" } };
		for (String[] c : cases) {
			login(c[0], c[1], false);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the rejected attempts may leave a saved user behind.
		assertNull(Utils.isUserLogin(app));
	}

	@Test
	public void loginFetchesCoinsSavesTheUserAndReturnsToTheHall() {
		LoginActivity activity = login("xiaoming@example.com", "123456", false);
		Intent next = waitForNextScreen(activity);
		assertEquals(AiLeMainActivity.class.getName(), next.getComponent().getClassName());
		// The hall is opened with FLAG_ACTIVITY_CLEAR_TOP, so screens above it in the task are
		// dropped.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		User_ user = Utils.isUserLogin(app);
		assertEquals("u1", user.getSkyId());
		// The saved balance of 5000 comes from the server's answers after login, so the saved user
		// carries the server's numbers and not local defaults.
		assertEquals("5000", user.getGold_balance());
		SharedPreferences prefs = app.getSharedPreferences("login_status", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("isLogin", false));
		// The stored password must equal the MD5 digest of the typed one.
		assertEquals(MD5.md5("123456"), prefs.getString("user_pwd", ""));
		// A fresh login screen refills the saved username but leaves the password field empty.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("xiaoming@example.com", ((EditText) again.findViewById(R.id.et_input_username)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.et_input_pwd)).getText().toString());
	}

	@Test
	public void theOtherVersionsLoginKeepsOnlyThePasswordsDigest() {
		// A second LoginActivity class from another package uses the same layout ids. It must also
		// reach the hall, store only the digest and reopen with an empty password field.
		Activity activity = Robolectric.buildActivity(com.fenteria.android.activity.LoginActivity.class).setup().get();
		type(activity, R.id.et_input_username, "xiaoming@example.com");
		type(activity, R.id.et_input_pwd, "123456");
		activity.findViewById(R.id.bt_login).performClick();
		assertEquals(AiLeMainActivity.class.getName(), waitForNextScreen(activity).getComponent().getClassName());
		assertEquals(MD5.md5("123456"), app.getSharedPreferences("login_status", Context.MODE_PRIVATE).getString("user_pwd", ""));
		activity = Robolectric.buildActivity(com.fenteria.android.activity.LoginActivity.class).setup().get();
		assertEquals("", ((EditText) activity.findViewById(R.id.et_input_pwd)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		// A 7-character password passes the local checks, so the server's error text has to arrive
		// as a toast, and waitFor polls for it.
		login("xiaoming@example.com", "1234567", false);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Utils.isUserLogin(app));
	}

	@Test
	public void loginFromTheRoomGoesBackToTheRoom() {
		LoginActivity activity = login("xiaoming@example.com", "123456", true);
		// With fromChatRoom true, the screen started after login is ChatRoomActivity instead of
		// the hall.
		assertEquals(ChatRoomActivity.class.getName(), waitForNextScreen(activity).getComponent().getClassName());
	}

	@Test
	public void qqLoginSignsInThroughQqAuthWithTheSameIdentityEachTime() {
		String[] skyIds = new String[2];
		// Two QQ logins in a row must each store a non-empty open_id and resolve to the same
		// skyId.
		for (int i = 0; i < 2; i++) {
			LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			activity.findViewById(R.id.qq_login).performClick();
			assertEquals(AiLeMainActivity.class.getName(), waitForNextScreen(activity).getComponent().getClassName());
			skyIds[i] = Utils.isUserLogin(app).getSkyId();
			assertFalse(app.getSharedPreferences("login_status", Context.MODE_PRIVATE).getString("open_id", "").isEmpty());
		}
		assertEquals(skyIds[0], skyIds[1]);
	}

	@Test
	public void anEmailLoginAfterAFailedQqLoginKeepsNoQqIdentity() throws Exception {
		// With the server down the QQ attempt fails. Waiting until the toast is no longer the
		// authorizing message lets that failure finish before the server comes back.
		TestSupport.stopServer();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.qq_login).performClick();
		waitFor(() -> !"获取授权中..".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.startServer();
		type(activity, R.id.et_input_username, "xiaoming@example.com");
		type(activity, R.id.et_input_pwd, "123456");
		activity.findViewById(R.id.bt_login).performClick();
		waitForNextScreen(activity);
		// The default "x" makes the check fail when open_id is missing, so the key must be present
		// and hold an empty string after the email login.
		assertEquals("", app.getSharedPreferences("login_status", Context.MODE_PRIVATE).getString("open_id", "x"));
	}

	@Test
	public void theLoginDialogPassesFromChatRoomOn() {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Confirming the dialog must start the login screen with fromChatRoom true. idleFor lets
		// the work posted by the click run before the intent is read.
		Utils.showLoginDialog(activity, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(10);
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("fromChatRoom", false));
	}
}
