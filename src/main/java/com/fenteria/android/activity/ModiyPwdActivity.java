package com.fenteria.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.BaseActivity;
import com.ku6.show.ui.R;

public class ModiyPwdActivity extends BaseActivity {

	private EditText editText;
	private EditText etNew;
	private EditText etNewAgin;
	private User_ mUser;
	private Dialog mDialog;
	private String oldPwd;
	private String newPwd;
	private String etNewAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		mUser = Utils.isUserLogin(this);
		editText = (EditText) findViewById(R.id.et_old_pwd);
		etNew = (EditText) findViewById(R.id.et_new_pwd);
		etNewAgin = (EditText) findViewById(R.id.et_new_pwd_twice);
		tvTitle.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.bt_ok:
			oldPwd = editText.getText().toString().trim();
			newPwd = etNew.getText().toString().trim();
			etNewAgain = etNewAgin.getText().toString().trim();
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
			if (TextUtils.isEmpty(etNewAgain)) {
				Utils.MakeToast(getApplicationContext(), "请再次输入新密码");
				return;
			}
			if (newPwd.equals(etNewAgain)) {
				doMofiyTask();
			} else {
				Utils.MakeToast(getApplicationContext(), "两次输入的密码不一致");
			}

			break;
		}
	}

	private void doMofiyTask() {
	}
}
