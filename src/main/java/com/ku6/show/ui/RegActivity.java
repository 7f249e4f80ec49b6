/*
 * Registers a new account from an email, a password and a nickname, then chains three HTTP calls
 * through the inherited finalHttp: a registration post, a login post with the same credentials,
 * and a GET of the coin balance keyed by the skyId that the login returns. Each request is started
 * only from the previous request's success callback. The loading dialog shown when the first
 * request starts stays up across the chain. It is dismissed on the failure branches and when the
 * balance reply arrives. On full success the user is saved, login state and credentials go to the
 * "login_status" preferences, and the screen moves to the chat room or the main screen depending
 * on the "fromChatRoom" extra.
 */
package com.ku6.show.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.MD5;
import com.ku6.show.ui.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 用户注册
 * */
public class RegActivity extends BaseActivity {

	private EditText etUserName;
	private EditText etPwd;
	private EditText etNickName;
	private User_ mUser_;
	private String mUserName;
	private String mUserPwd;
	private String mUserNickName;
	private TextView titleText;
	/**
	 * Set from the "fromChatRoom" intent extra, defaulting to false; it picks which activity is
	 * opened after a fully successful registration.
	 */
	private boolean mIsFromLive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("注册");
		mIsFromLive = getIntent().getBooleanExtra("fromChatRoom", false);
		etUserName = (EditText) findViewById(R.id.et_input_username);
		etPwd = (EditText) findViewById(R.id.et_input_pwd);
		etNickName = (EditText) findViewById(R.id.et_input_nickname);
		methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public void onClick(View view) {
		// Clicks are dispatched by view id: left_bt closes the screen, bt_sumbit starts
		// registration, and any other id is ignored.
		switch (view.getId()) {
		case R.id.left_bt:
			finish();
			break;
		case R.id.bt_sumbit:
			this.doRegTask();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent resume call is paired with the onPause call below, so each visible
		// period of this screen is tracked.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Input is trimmed, then checked in order: email format first, then a password length of 6 to
	 * 30 inclusive. For example, a 5-character password shows the length toast and sends nothing.
	 * The nickname is not checked and may be empty.
	 */
	private void doRegTask() {
		mUserName = etUserName.getText().toString().trim();
		mUserPwd = etPwd.getText().toString().trim();
		mUserNickName = etNickName.getText().toString().trim();
		if (Utils.matchEmail(mUserName)) {
			if (mUserPwd.length() >= 6 && mUserPwd.length() <= 30) {
				AjaxParams params = new AjaxParams();
				params.put("userName", mUserName);
				// The password is sent as MD5.md5 of the trimmed text, and the same value is
				// reused for the login request and for the saved preferences.
				params.put("password", MD5.md5(mUserPwd));
				params.put("type", "0");
				params.put("nickName", mUserNickName);
				finalHttp.post(AppConstants.USER_REG, params, new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("注册中...");
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String content = t.toString();
						Log.e("regContent", content);
						if (!TextUtils.isEmpty(content)) {
							JSONObject jsonObject = JSON.parseObject(content);
							// The server reports success as the string "200" in errorCode.
							if (jsonObject.getString("errorCode").equals("200")) {
								//注册成功
								AjaxParams params = new AjaxParams();
								params.put("userName", mUserName);
								params.put("password", MD5.md5(mUserPwd));
								params.put("remember", "1");
								finalHttp.post(AppConstants.USER_LOGIN, params,
										new AjaxCallBack<Object>() {

											@Override
											public void onStart() {
												super.onStart();
											}

											@Override
											public void onSuccess(Object t) {
												super.onSuccess(t);
												String content = t.toString();
												if (!TextUtils
														.isEmpty(content)) {
													JSONObject jsonObject = JSON
															.parseObject(content);
													if (jsonObject.getString(
															"errorCode")
															.equals("200")) {
														// The "userInfo" object is re-serialized and bound
														// to User_. Its skyId becomes the key for the coin
														// request.
														mUser_ = JSON
																.parseObject(jsonObject
																		.getJSONObject(
																				"userInfo")
																		.toJSONString(),
																		User_.class);
														AjaxParams params = new AjaxParams();
														params.put("skyid",
																mUser_
																		.getSkyId());
														finalHttp
																.get(
																		AppConstants.GET_USER_COIN,
																		params,
																		new AjaxCallBack<Object>() {

																			@Override
																			public void onSuccess(
																					Object t) {
																				super.onSuccess(t);
																				// The dialog is dismissed before the reply is
																				// parsed, so it closes whichever branch follows.
																				dismissLoadingDialog();
																				String content = t
																						.toString();
																				if (!TextUtils
																						.isEmpty(content)) {
																					JSONObject jsonObject = JSON
																							.parseObject(content);
																					String errorMsg = jsonObject
																							.getString("error");
																					// The coin endpoint signals success with "error"
																					// equal to "succ". Any other value is shown to the
																					// user as the toast text.
																					if (errorMsg
																							.equals("succ")) {
																						mUser_.setGold_balance(jsonObject
																								.getString("gold_balance"));
																						// The user with the fresh balance is saved first,
																						// then the preferences are written with commit,
																						// which writes synchronously before navigation.
																						Utils.saveUser(RegActivity.this, mUser_);
																						SharedPreferences preferences = getSharedPreferences(
																								"login_status",
																								MODE_PRIVATE);
																						SharedPreferences.Editor editor = preferences
																								.edit();
																						editor.putBoolean("isLogin", true);
																						editor.putString("user_name",mUserName);
																						editor.putString("user_pwd",MD5.md5(mUserPwd));
																						editor.commit();
																						if (mIsFromLive) {
																							Intent intent = new Intent(
																									RegActivity.this,
																									ChatRoomActivity.class);
																							// With FLAG_ACTIVITY_CLEAR_TOP, an existing
																							// ChatRoomActivity in the task has the activities
																							// above it removed, and this screen is then
																							// finished.
																							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																							startActivity(intent);
																							finish();
																						} else {
																							Intent intent = new Intent(
																									RegActivity.this,
																									AiLeMainActivity.class);
																							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																							startActivity(intent);
																							finish();
																						}
																					} else {
																						Utils.MakeToast(
																								getApplicationContext(),
																								errorMsg);
																					}
																				}
																			}

																			@Override
																			public void onFailure(
																					Throwable t,
																					int errorNo,
																					String strMsg) {
																				super.onFailure(
																						t,
																						errorNo,
																						strMsg);
																				dismissLoadingDialog();
																				Utils.MakeToast(
																						getApplicationContext(),
																						"服务器响应超时");
																			}
																		});
													} else {
														Utils.MakeToast(
																getApplicationContext(),
																jsonObject
																		.getString("errorMessage"));
														dismissLoadingDialog();
													}
												} else {
													dismissLoadingDialog();
												}
											}

											@Override
											public void onFailure(Throwable t,
													int errorNo, String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												dismissLoadingDialog();
												Utils.MakeToast(
														getApplicationContext(),
														"服务器响应超时");
											}

										});
							} else {
								// Registration was rejected, so the server's errorMessage is shown
								// and no login is attempted.
								dismissLoadingDialog();
								Utils.MakeToast(getApplicationContext(), jsonObject
										.getString("errorMessage"));
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
						// Every transport failure at every step of the chain shows this same
						// timeout message.
						Utils.MakeToast(getApplicationContext(), "服务器响应超时");
					}

				});
			} else {
				Utils.MakeToast(getApplicationContext(), "密码长度不正确");
			}
		} else {
			Utils.MakeToast(getApplicationContext(), "邮箱格式不正确");
		}
	}
}
