/*
 * Logs a user in with an email and a password, fills in the last user name, and passes on whether
 * the screen was opened from a chat room. A login POST sends the MD5 of the password, and on
 * success a second GET fetches the coin balance. Only after that second call succeeds is the user
 * saved, the login details written to the login_status preferences, and the chat room or main
 * screen started. A broadcast receiver registered in onCreate and removed in onDestroy delivers
 * third-party sign-in results to uiHandler.
 */
package com.fenteria.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.MD5;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.AiLeMainActivity;
import com.ku6.show.ui.BaseActivity;
import com.ku6.show.ui.ChatRoomActivity;
import com.ku6.show.ui.RegActivity;
import com.ku6.show.ui.R;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends BaseActivity {
	private static final String SCOPE = "get_user_info,get_simple_userinfo," + "get_user_profile,add_share,add_topic";
	private EditText etUserName, etPwd;
	private AuthReceiver receiver;
	private User_ mUser_;
	private String mOpenId;

	/**
	 * Read from the fromChatRoom extra; it is forwarded to registration and chooses where a
	 * successful login leads.
	 */
	private boolean mIsFromLive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// methodManager is a field inherited from BaseActivity and is assigned here.
		methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		etUserName = (EditText) findViewById(R.id.et_input_username);
		etPwd = (EditText) findViewById(R.id.et_input_pwd);
		mIsFromLive = getIntent().getBooleanExtra("fromChatRoom", false);
		// 获取用户登录信息
		getLoginRecorder();

		// The receiver passes results to uiHandler, so it is registered in onCreate and removed in
		// onDestroy.
		registerIntentReceivers();
	}

	/**
	 * 注册用户登录返回信息
	 */
	private void registerIntentReceivers() {
		receiver = new AuthReceiver(uiHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 获取上次登录信息 */
	private void getLoginRecorder() {
		// Only the user name is filled back in; the stored password hash is never put into the
		// form.
		SharedPreferences preferences = getSharedPreferences("login_status", Context.MODE_PRIVATE);
		etUserName.setText(preferences.getString("user_name", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reg:
			Intent intent = new Intent(this, RegActivity.class);
			intent.putExtra("fromChatRoom", mIsFromLive);
			startActivity(intent);
			break;
		case R.id.bt_login:
			doLoginTask();
			break;
		case R.id.left_bt:
			finish();
			break;
		}
	}

	/**
	 * Kept as fields because SaveUserLoginInfo reads them later, after both requests have
	 * finished.
	 */
	private String userName = "", pwd = "";

	private void doLoginTask() {
		userName = etUserName.getText().toString().trim();
		pwd = etPwd.getText().toString().trim();

		// The name must match the email pattern, and the trimmed password must be 6 to 30
		// characters; for example "abc12" has 5 and is rejected before any request is made.
		if (!Utils.matchEmail(userName)) {
			Utils.MakeToast(getApplicationContext(), "邮箱格式不正确");
			return;
		}

		if (pwd.length() < 6 || pwd.length() > 30) {
			Utils.MakeToast(getApplicationContext(), "密码长度不对");
			return;
		}

		AjaxParams params = new AjaxParams();
		params.put("userName", userName);
		// Only the MD5 hash of the password is sent, never the plain text.
		params.put("password", MD5.md5(pwd));
		params.put("remember", "0");
		finalHttp.post(AppConstants.USER_LOGIN, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("登录中...");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String content = t.toString();
				// An empty reply just closes the dialog with no message.
				if (!TextUtils.isEmpty(content)) {
					JSONObject jsonObject = JSON.parseObject(content);
					// errorCode is compared as the string "200" here, where other screens read it
					// as an int.
					if (jsonObject.getString("errorCode").equals("200")) {
						// The userInfo object is written back to JSON and read again to bind it to
						// User_.
						mUser_ = JSON.parseObject(jsonObject.getJSONObject("userInfo").toJSONString(), User_.class);
						AjaxParams params = new AjaxParams();
						params.put("skyid", mUser_.getSkyId());
						// The loading dialog stays open across this second request and is closed
						// only in its callbacks.
						finalHttp.get(AppConstants.GET_USER_COIN, params, new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								dismissLoadingDialog();
								String content = t.toString();
								if (!TextUtils.isEmpty(content)) {
									JSONObject jsonObject = JSON.parseObject(content);

									String error = jsonObject.getString("error");
									// The balance call reports success with error equal to succ;
									// any other value is shown to the user as the message.
									if (error.equals("succ")) {
										mUser_.setGold_balance(jsonObject.getString("gold_balance"));
										// The user is stored only after the balance is set, so the
										// saved user includes gold_balance.
										Utils.saveUser(LoginActivity.this, mUser_);
										SaveUserLoginInfo();
									} else {
										Utils.MakeToast(getApplicationContext(), error);
									}
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								dismissLoadingDialog();
								Utils.MakeToast(getApplicationContext(), "服务器响应超时");
							}
						});
					} else {
						Utils.MakeToast(getApplicationContext(), jsonObject.getString("errorMessage"));
						dismissLoadingDialog();
					}
				} else {
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				Utils.MakeToast(getApplicationContext(), "服务器响应超时");
			}
		});

	}

	/** 保存登录信息 */
	protected void SaveUserLoginInfo() {
		SharedPreferences mPref = getSharedPreferences("login_status", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPref.edit();
		edit.putBoolean("isLogin", true);
		edit.putString("user_name", userName);
		// The password is saved only as its MD5 hash, the same value the change-password screen
		// writes after a change.
		edit.putString("user_pwd", MD5.md5(pwd));
		edit.commit();

		if (mIsFromLive) {
			Intent intent = new Intent(this, ChatRoomActivity.class);
			// CLEAR_TOP brings back an existing instance of the target activity and removes the
			// activities above it, including this login screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, AiLeMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Message 100 carries openId and nickName in its data bundle, and message 200 carries a uid
	 * string in obj; both go to doOpenSourceLoginTask with their own login type.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case 100:
				bundle = msg.peekData();
				String opendId = bundle.getString("openId");
				String nickName = bundle.getString("nickName");
				Log.e("nickName", nickName);
				doOpenSourceLoginTask(opendId, nickName, "baseQQ");
				break;
			case 200:
				String resultUid = (String) msg.obj;
				doOpenSourceLoginTask(resultUid, "sina_user", "baseSina");
				break;
			}
		}
	};

	private void doOpenSourceLoginTask(String openId, String nickName, String loginType) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check skips unregistering when registration never happened.
		if (receiver != null)
			unregisterIntentReceivers();
	}

	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}
}
