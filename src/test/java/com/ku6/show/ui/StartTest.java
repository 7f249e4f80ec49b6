/*
 * Robolectric tests of what starting AiLeMainActivity does with saved login data and the sd-card
 * cache, and of static BaseApplication helpers for the emoticon table and level icons. Login state
 * comes from TestSupport.logIn and the login_status preferences. The session is judged by
 * hasSession, which reads the application's cookie store. Each test gets a reset local server from
 * setUp.
 */
package com.ku6.show.ui;

import static com.ku6.show.ui.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.utils.Utils;

import java.io.File;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private BaseApplication app;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * False while the application has no cookie store yet; true only when one of its cookies is
	 * named JSESSIONID.
	 */
	private boolean hasSession() {
		if (app.getCookieStore() == null) {
			return false;
		}
		for (Cookie cookie : app.getCookieStore().getCookies()) {
			if (cookie.getName().equals("JSESSIONID")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void autoLoginKeepsTheSessionCookieAndRefreshesTheBalance() {
		// The saved balance is 1 but the wait expects 5000, so the test passes only after the
		// start has fetched the balance again.
		TestSupport.logIn("u1", "xiaoming@example.com", "123456", "1");
		Robolectric.buildActivity(AiLeMainActivity.class).setup();
		waitFor(() -> hasSession() && "5000".equals(Utils.isUserLogin(app).getGold_balance()));
	}

	@Test
	public void autoLoginUsesTheSavedOpenIdThroughQqAuth() {
		// A wrong saved password gives a cookie store without a session, so the later session can
		// only come from the saved open_id.
		TestSupport.logIn("u1", "xiaoming@example.com", "wrong-password", "1");
		Robolectric.buildActivity(AiLeMainActivity.class).setup();
		TestSupport.idleFor(500);
		waitFor(() -> app.getCookieStore() != null);
		assertFalse(hasSession());

		// commit writes synchronously, so the next activity already reads the open_id.
		app.getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putString("open_id", "qq-open-id").commit();
		Robolectric.buildActivity(AiLeMainActivity.class).setup();
		waitFor(this::hasSession);
	}

	@Test
	public void startBuildsTheEmotionTableAndClearsOnlyAnExpiredCache() throws Exception {
		// The table is filled without any activity being started.
		assertEquals(89, BaseApplication.mJsonObject.size());
		assertEquals("lx01", BaseApplication.mJsonObject.getString("[抱抱]"));
		assertEquals("ddt40", BaseApplication.mJsonObject.getString("[dd再见]"));

		File cached = new File(BaseApplication.mSdcardDataDir, "old");
		assertTrue(cached.createNewFile());
		Robolectric.buildActivity(AiLeMainActivity.class).setup();
		assertTrue(cached.exists());
		// Sets the cache root's modified time 1000 ms beyond Utils.expireTime in the past, so the
		// next start deletes the file and recreates an empty data directory. The start after that
		// keeps a new file.
		new File(BaseApplication.mSdcardDir).setLastModified(System.currentTimeMillis() - Utils.expireTime - 1000);
		Robolectric.buildActivity(AiLeMainActivity.class).setup();
		assertFalse(cached.exists());
		assertTrue(new File(BaseApplication.mSdcardDataDir).isDirectory());
		assertTrue(cached.createNewFile());
		Robolectric.buildActivity(AiLeMainActivity.class).setup();
		assertTrue(cached.exists());
	}

	@Test
	public void levelIconsStayInsideTheirTables() {
		GifImageView icon = new GifImageView(app);
		// Levels past the end of a table show its last icon: user 23 shows v22 and host 21 shows
		// h20. Host 0 shows h1, and an empty level sets no drawable at all.
		BaseApplication.setUserLevel("22", icon);
		assertEquals(R.drawable.v22, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
		BaseApplication.setUserLevel("23", icon);
		assertEquals(R.drawable.v22, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
		BaseApplication.setHostLevel("0", icon);
		assertEquals(R.drawable.h1, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
		BaseApplication.setHostLevel("20", icon);
		assertEquals(R.drawable.h20, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
		BaseApplication.setHostLevel("21", icon);
		assertEquals(R.drawable.h20, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
		GifImageView empty = new GifImageView(app);
		BaseApplication.setUserLevel("", empty);
		assertNull(empty.getDrawable());
	}
}
