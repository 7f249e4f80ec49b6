/*
 * Robolectric tests for the user screens, with a logged-in user set before each test: the profile
 * screen, the head-image upload, logout and its effect on the main screen's right menu, and the
 * change-password form. The fields shown and checked come from what TestSupport.logIn saved. The
 * server's replies give the upload and password toasts, which are polled with waitFor.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.text;
import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenteria.android.activity.ModiyPwdActivity;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.MD5;
import com.ku6.show.ui.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// Saves user u1 with level 3, a balance of 5000 and the MD5 of 123456 as the stored
		// password.
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "5000");
	}

	/**
	 * The "ishead" flag decides whether the screen opens the image picker as soon as it starts.
	 */
	private UserInfoActivity userInfo(boolean fromHead) {
		return Robolectric.buildActivity(UserInfoActivity.class, new Intent(app, UserInfoActivity.class)
				.putExtra("user", Utils.isUserLogin(app)).putExtra("ishead", fromHead)).setup().get();
	}

	@Test
	public void userInfoShowsTheUser() {
		UserInfoActivity activity = userInfo(false);
		assertEquals("小明", text(activity, R.id.tv_user_name));
		assertEquals("秀币: 5000", text(activity, R.id.tv_jiu_bin_num));
		assertEquals("ID: u1", text(activity, R.id.tv_sky_id));
		assertEquals(R.drawable.v3, shadowOf(((ImageView) activity.findViewById(R.id.iv_level)).getDrawable()).getCreatedFromResId());
		// Without the head flag, nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void fromTheHeadItPicksAnImageUploadsItAndTheServerServesIt() throws Exception {
		UserInfoActivity activity = userInfo(true);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File image = File.createTempFile("head", ".png");
		// A few bytes are enough, since the test only checks that the server returns exactly what
		// was uploaded.
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(image.toPath(), bytes);
		// Delivers the picked file's Uri as if the picker had returned, which starts the upload.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded image is served under the user's id with the 80x80 suffix; the query string
		// is part of the URL requested.
		try (InputStream in = new URL(AppConstants.BASE_HEAD_PATH + "u1_80x80.jpg?xxx=1").openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void logoutClearsTheUserAndTheMainScreenDropsTheRightMenuOnResume() {
		ActivityController<AiLeMainActivity> main = Robolectric.buildActivity(AiLeMainActivity.class).setup();
		// A logged-in start builds a secondary (right) menu.
		assertTrue(main.get().slidingMenu.getSecondaryMenu() != null);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.bt_logout).performClick();
		// Logout finishes the settings screen and clears both the saved user and the isLogin flag.
		assertTrue(setting.isFinishing());
		assertNull(Utils.isUserLogin(app));
		assertFalse(app.getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("isLogin", false));
		// The right menu is only dropped on resume, so the main screen must pause and resume;
		// after that, right_bt opens nothing.
		main.pause().resume();
		assertNull(main.get().slidingMenu.getSecondaryMenu());
		main.get().findViewById(R.id.right_bt).performClick();
		assertFalse(main.get().slidingMenu.isSecondaryMenuShowing());
	}

	/**
	 * Fills the three password fields, then presses OK; the activity is returned so its title can
	 * be read.
	 */
	private ModiyPwdActivity modify(String old, String pwd, String again) {
		ModiyPwdActivity activity = Robolectric.buildActivity(ModiyPwdActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_old_pwd)).setText(old);
		((EditText) activity.findViewById(R.id.et_new_pwd)).setText(pwd);
		((EditText) activity.findViewById(R.id.et_new_pwd_twice)).setText(again);
		activity.findViewById(R.id.bt_ok).performClick();
		return activity;
	}

	@Test
	public void changePasswordChecksThenAsksTheServerAndSavesTheNewOne() {
		// Each row gives the old, new and repeated password and the toast expected before any
		// request; a three-letter new password is refused while four letters pass.
		String[][] checks = { { "", "abcd", "abcd", "请输入旧密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "abc", "abc", "新密码必须四位以上" }, { "123456", "abcd", "", "请再次输入新密码" },
				{ "123456", "abcd", "abce", "两次输入的密码不一致" } };
		for (String[] c : checks) {
			modify(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A wrong old password keeps the form open, and the refusal comes from the server's reply.
		assertEquals("修改密码", text(modify("1234567", "abcd", "abcd"), R.id.title_text));
		waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
		modify("123456", "abcdef", "abcdef");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change stores the MD5 of the new password as user_pwd.
		assertEquals(MD5.md5("abcdef"), app.getSharedPreferences("login_status", Context.MODE_PRIVATE).getString("user_pwd", ""));
		// 123456 is now refused because the server holds abcdef.
		modify("123456", "abcdefg", "abcdefg");
		waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}
}
