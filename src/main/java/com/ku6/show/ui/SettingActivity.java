/*
 * Settings screen whose only action, besides the back button that BaseActivity handles, is logging
 * out.
 */
package com.ku6.show.ui;

import android.os.Bundle;
import android.view.View;

import com.ku6.show.ui.utils.Utils;

/**
 * 设置：退出登录
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		tvTitle.setText("设置");
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so left_bt still closes the screen.
		super.onClick(v);
		if (v.getId() == R.id.bt_logout) {
			Utils.clearUser(this);
			Utils.MakeToast(getApplicationContext(), "已退出登录");
			finish();
		}
	}
}
