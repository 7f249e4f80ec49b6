/*
 * Charge screen. Both payment buttons open ZhifuBaoActivity and differ only in one boolean extra.
 */
package com.ku6.show.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 充值：选择支付宝或微信支付
 */
public class ChargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_layout);
		tvTitle.setText("充值");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_alipay:
		case R.id.bt_weixin:
			Intent intent = new Intent(this, ZhifuBaoActivity.class);
			// The "mobile" extra is true for bt_weixin and false for bt_alipay.
			intent.putExtra("mobile", v.getId() == R.id.bt_weixin);
			startActivity(intent);
			break;
		}
	}
}
