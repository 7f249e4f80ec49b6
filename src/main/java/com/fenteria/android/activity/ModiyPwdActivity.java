/*
 * Changes the logged-in user's password. The OK button checks the three fields in order and stops
 * at the first failure with a toast. If all pass, the old and new passwords are posted as MD5
 * hashes along with the user's skyId. The server's message is always shown, and on success the new
 * hash replaces user_pwd in the login_status preferences.
 */
package com.fenteria.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.MD5;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.BaseActivity;
import com.ku6.show.ui.R;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ModiyPwdActivity extends BaseActivity {

	private EditText etOld;
	private EditText etNew;
	private EditText etNewAgain;
	/**
	 * May be null when no user is saved; this is checked only when the request is about to be
	 * sent.
	 */
	private User_ mUser;
	private Dialog mDialog;
	private String oldPwd;
	private String newPwd;
	private String newPwdAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		mUser = Utils.isUserLogin(this);
		etOld = (EditText) findViewById(R.id.et_old_pwd);
		etNew = (EditText) findViewById(R.id.et_new_pwd);
		etNewAgain = (EditText) findViewById(R.id.et_new_pwd_twice);
		tvTitle.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.bt_ok:
			oldPwd = etOld.getText().toString().trim();
			newPwd = etNew.getText().toString().trim();
			newPwdAgain = etNewAgain.getText().toString().trim();
			// Checks run in this order: old password present, new password present, new password
			// at least 4 characters, repeat present, repeat equal to new; for example a new
			// password "abc" fails the length check.
			if (TextUtils.isEmpty(oldPwd)) {
				Utils.MakeToast(getApplicationContext(), "请输入旧密码");
				return;
			}
			if (TextUtils.isEmpty(newPwd)) {
				Utils.MakeToast(getApplicationContext(), "请输入新密码");
				return;
			}
			if (newPwd.length() < 4) {
				Utils.MakeToast(getApplicationContext(), "新密码必须四位以上");
				return;
			}
			if (TextUtils.isEmpty(newPwdAgain)) {
				Utils.MakeToast(getApplicationContext(), "请再次输入新密码");
				return;
			}
			if (newPwd.equals(newPwdAgain)) {
				doMofiyTask();
			} else {
				Utils.MakeToast(getApplicationContext(), "两次输入的密码不一致");
			}

			break;
		}
	}

	/**
	 * 旧密码和新密码以MD5发给服务器；成功后保存新密码的MD5供登录使用
	 */
	private void doMofiyTask() {
		// Without a saved user, nothing is sent, because the request needs the skyId.
		if (mUser == null) {
			Utils.MakeToast(getApplicationContext(), "请先登录");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("skyId", mUser.getSkyId());
		// Both passwords are hashed with the same MD5 used at login, so the server compares
		// hashes.
		params.put("oldPwd", MD5.md5(oldPwd));
		params.put("newPwd", MD5.md5(newPwd));
		finalHttp.post(AppConstants.MODIFY_PWD, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject jsonObject = JSON.parseObject(t.toString());
				// The server's errorMessage is shown on success and on failure alike.
				Utils.MakeToast(getApplicationContext(), jsonObject.getString("errorMessage"));
				if (jsonObject.getIntValue("errorCode") == 200) {
					// Updated only on errorCode 200, so the stored hash changes only after the
					// server accepts the new password.
					getSharedPreferences("login_status", MODE_PRIVATE).edit().putString("user_pwd", MD5.md5(newPwd)).commit();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.MakeToast(getApplicationContext(), "服务器响应超时");
			}
		});
	}
}
