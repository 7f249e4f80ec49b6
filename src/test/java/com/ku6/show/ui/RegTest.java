/*
 * Submits RegActivity's form against the server started before each test. A valid registration
 * must start the hall and save the user and the password digest. A taken email shows the server's
 * toast, while the format and length checks reject input locally without a request.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Fills username, password and nickname in that order and taps submit; the failing cases pass
	 * an empty nickname.
	 */
	private RegActivity register(String user, String pwd, String nick) {
		RegActivity activity = Robolectric.buildActivity(RegActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_input_username)).setText(user);
		((EditText) activity.findViewById(R.id.et_input_pwd)).setText(pwd);
		((EditText) activity.findViewById(R.id.et_input_nickname)).setText(nick);
		activity.findViewById(R.id.bt_sumbit).performClick();
		return activity;
	}

	@Test
	public void registersThenLogsInSavesAndReturnsToTheHall() {
		RegActivity activity = register("xin@example.com", "abc123", "新人");
		Intent[] next = new Intent[1];
		// Polls because the hall starts only after the server has answered.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(AiLeMainActivity.class.getName(), next[0].getComponent().getClassName());
		User_ user = Utils.isUserLogin(app);
		assertEquals("xin@example.com", user.getUserName());
		// The nickname is saved in percent-encoded UTF-8 form of the typed name, and a new account
		// starts with a gold balance of 0.
		assertEquals("%E6%96%B0%E4%BA%BA", user.getNickName());
		assertEquals("0", user.getGold_balance());
		assertEquals(MD5.md5("abc123"), app.getSharedPreferences("login_status", Context.MODE_PRIVATE).getString("user_pwd", ""));
	}

	@Test
	public void aTakenEmailShowsTheServersMessageAndChecksComeFirst() {
		register("xiaoming@example.com", "abc123", "");
		// The taken email passes the local checks, so the server's toast is polled for. The next
		// two cases are rejected locally and checked at once; the password-length toast here
		// differs from the login screen's.
		waitFor(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		register("xiaoming", "abc123", "");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		register("new@example.com", "abc", "");
		assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.isUserLogin(app));
	}
}
