/*
 * Builds the main screen as a sliding-menu activity with a left menu fragment and a content
 * fragment, plus a right menu fragment only while the "isLogin" flag in the "login_status"
 * preferences is true. On creation it sets up the menus, clears the cache directory once it has
 * expired, and logs in again in the background. After a login post succeeds, the HTTP client's
 * cookie store is handed to the application. onResume and onNewIntent re-read the login flag and
 * add or remove the right menu to match, and the back key either closes the content fragment's UGC
 * view or asks before exiting.
 */
package com.ku6.show.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.cache.ConfigCache;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.slidingmenu.SlidingFragmentActivity;
import com.ku6.show.ui.slidingmenu.SlidingMenu;
import com.ku6.show.ui.utils.BaseDialog;
import com.ku6.show.ui.utils.MD5;
import com.ku6.show.ui.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 主界面
 */
public class AiLeMainActivity extends SlidingFragmentActivity {
	/**
	 * Set in onCreate before doLogin runs, because doOpenLoginTask reads the subscriber and device
	 * ids from it.
	 */
	private TelephonyManager telephonyManager;
	/**
	 * Recreated on each doLogin call; only its client's cookie store outlives a request, and only
	 * when the post succeeds.
	 */
	private FinalHttp finalHttp;
	public SlidingMenu slidingMenu;
	private RightMenuFragment rightMenuFragment;
	private ContentFramgent contentFramgent;
	/**
	 * Mirrors the "isLogin" preference; onClick reads it to choose between the login dialog and
	 * the right menu.
	 */
	private boolean mIsLogin = false;
	private User_ mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Must run before anything else uses slidingMenu, since onClick, onResume and onNewIntent
		// all rely on the field it assigns.
		initSlingMenu();
		// 检查更新
		UmengUpdateAgent.update(this);
		deleteHistoryCache();
		doLogin();
		MobclickAgent.setAutoLocation(true);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}

	/**
	 * 清理过期的缓存例如图片等
	 */
	private void deleteHistoryCache() {
		File file = new File(BaseApplication.mSdcardDir);
		// The age test uses the directory's own modification time, so the whole cache is cleared
		// at once when the directory is older than Utils.expireTime milliseconds.
		if (file.exists() && (System.currentTimeMillis() - file.lastModified()) > Utils.expireTime) {
			ConfigCache.clearCache(file);
		}
	}

	/**
	 * 登录
	 */
	private void doLogin() {
		// Picks one of three logins: a saved open id goes to doOpenLoginTask, a stored user posts
		// the saved name and password, and with no user an empty name and password are posted.
		mUser = Utils.isUserLogin(AiLeMainActivity.this);
		finalHttp = new FinalHttp();
		if (mUser != null) {
			Utils.UpdateUserInfo(mUser, AiLeMainActivity.this); // 升级用户信息
			SharedPreferences spf = getSharedPreferences("login_status", Context.MODE_PRIVATE);
			String openId = spf.getString("open_id", "");
			if (!TextUtils.isEmpty(openId)) {
				doOpenLoginTask(spf.getString("open_id", ""));
			} else {
				doLoginTask(mUser.getUserName(), spf.getString("user_pwd", ""));
			}
		} else {
			doLoginTask("", "");
		}
	}

	private void doOpenLoginTask(String openId) {
		AjaxParams params = new AjaxParams();
		params.put("openId", openId);
		String imsi = "";
		String deviceId = "";
		// Either id can be null, for example without a SIM; empty strings are used instead so
		// neither the params nor the signature input contain the text "null".
		if (telephonyManager.getSubscriberId() != null) {
			imsi = telephonyManager.getSubscriberId();
		}
		if (telephonyManager.getDeviceId() != null) {
			deviceId = telephonyManager.getDeviceId();
		}
		params.put("imsi", imsi);
		params.put("imei", deviceId);
		String time = System.currentTimeMillis() + "";
		params.put("time", time);
		String key = "bXlpc2hpa2V5YXNk";
		// The sign is the MD5 of imsi, device id, key and time joined in that order; the key is
		// not among the posted params, only the time sent beside the sign.
		String sign = MD5.md5(imsi + deviceId + key + time);
		params.put("sign", sign);
		finalHttp.post(AppConstants.QQ_AUTH, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Casts FinalHttp's client to DefaultHttpClient to reach its cookie store, which
				// the application keeps so other requests can reuse the login session.
				DefaultHttpClient httpClient = (DefaultHttpClient) finalHttp.getHttpClient();
				BaseApplication application = (BaseApplication) AiLeMainActivity.this.getApplication();
				application.setCookieSotre(httpClient.getCookieStore());
			}
		});
	}

	private void doLoginTask(String username, String password) {
		AjaxParams params = new AjaxParams();
		params.put("userName", username);
		params.put("password", password);
		params.put("remember", "0");
		finalHttp.post(AppConstants.USER_LOGIN, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Only onSuccess is overridden, so a failed login leaves whatever cookie store the
				// application held before.
				DefaultHttpClient httpClient = (DefaultHttpClient) finalHttp.getHttpClient();
				BaseApplication application = (BaseApplication) AiLeMainActivity.this.getApplication();
				application.setCookieSotre(httpClient.getCookieStore());
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initSlingMenu() {
		// The behind and content layouts are set before the fragment transactions below so that
		// menu_frame, menu_frame_two and content_frame exist as containers.
		setBehindContentView(R.layout.menu_frame);
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.45f);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setContentView(R.layout.content_frame);
		SharedPreferences spf = getSharedPreferences("login_status", Context.MODE_PRIVATE);
		// Only a logged-in user gets the right menu: LEFT_RIGHT mode, the secondary layout and a
		// RightMenuFragment placed in menu_frame_two.
		if (spf.getBoolean("isLogin", false)) {
			mIsLogin = true;
			slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);// 设置从两边都可以拉出菜单
			slidingMenu.setSecondaryMenu(R.layout.menu_frame_two);
			slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);

			rightMenuFragment = new RightMenuFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, rightMenuFragment).commit();
		} else {
			slidingMenu.setMode(SlidingMenu.LEFT);
		}
		FragmentTransaction mFragGmentTransaction = getSupportFragmentManager().beginTransaction();
		mFragGmentTransaction.replace(R.id.menu_frame, new LeftMenuFragment()).commit();

		contentFramgent = new ContentFramgent();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFramgent).commit();

	}

	/**
	 * 左滑菜单或者右滑菜单
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		// The left button toggles the primary menu; the right button shows the login dialog when
		// logged out, otherwise toggles the secondary menu.
		switch (v.getId()) {
		case R.id.left_bt:
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showMenu(true);
			}
			break;
		case R.id.right_bt:
			if (!mIsLogin) {
				Utils.showLoginDialog(this, false);
			} else {
				if (slidingMenu.isSecondaryMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showSecondaryMenu(true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		SharedPreferences spf = getSharedPreferences("login_status", Context.MODE_PRIVATE);
		// Catches login changes made elsewhere: a logout removes the fragment and secondary view
		// and drops to LEFT mode, a new login builds them, and an unchanged login does nothing.
		if (!spf.getBoolean("isLogin", false)) {
			mIsLogin = false;
			if (rightMenuFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(rightMenuFragment).commit();
			}
			rightMenuFragment = null;
			slidingMenu.setMode(SlidingMenu.LEFT);
			slidingMenu.removeView(slidingMenu.getSecondaryMenu());
		} else if (rightMenuFragment == null) {// 如果之前没有登陆，没有添加SecondaryMenu
			mIsLogin = true;
			slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);// 设置从两边都可以拉出菜单
			slidingMenu.setSecondaryMenu(R.layout.menu_frame_two);
			slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);

			rightMenuFragment = new RightMenuFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, rightMenuFragment).commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("onNewIntent", "onNewIntent");
		SharedPreferences spf = getSharedPreferences("login_status", Context.MODE_PRIVATE);
		// Logs in again with whatever is now stored, then rebuilds the right menu whenever the
		// flag is set, replacing any existing fragment.
		doLogin();
		if (spf.getBoolean("isLogin", false)) {
			mIsLogin = true;
			slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);// 设置从两边都可以拉出菜单
			slidingMenu.setSecondaryMenu(R.layout.menu_frame_two);
			slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
			rightMenuFragment = new RightMenuFragment();
			// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws if
			// the state has already been saved when the intent arrives.
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, rightMenuFragment).commitAllowingStateLoss();
			// Hides an open menu so the content is visible after the new intent.
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the UGC view if showing; otherwise it asks for confirmation unless
			// finishing, and returning true keeps the default back handling from running.
			if (contentFramgent.mUgcIsShowing) {
				contentFramgent.closeUgc();
			} else {
				if (!this.isFinishing()) {
					final BaseDialog baseDialog = new BaseDialog(this);
					baseDialog.setTitle("温馨提示");
					baseDialog.setMessage("还有很多美女在直播,你确定要离开吗?");
					baseDialog.setButton2("继续交友", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							baseDialog.dismiss();
						}
					});
					baseDialog.setButton1("确认退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Finishes the activity and then ends the whole process with
							// System.exit(0), not just this screen.
							AiLeMainActivity.this.finish();
							System.exit(0);
							baseDialog.dismiss();
						}
					});
					baseDialog.show();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
