/*
 * Hands a payment request to an activity in another app and relays the result back into this app.
 * Start puts the caller's package name and the order fields into Intent extras and launches that
 * external activity. handlerMsg copies out_trade_no, return_code and return_msg from the result
 * Intent into a new Intent and starts an activity inside this app's own package.
 */
package com.jaldavan.safepayplug;

import android.content.Context;
import android.content.Intent;

public class WXpay {
	static WXpay mWXpay;
	private Context mContext;

	private WXpay(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Each call builds a new instance and replaces the shared static one, so the context from the
	 * most recent call is the one kept.
	 */
	public static WXpay getWxpay(Context mContext) {
		mWXpay = new WXpay(mContext);
		return mWXpay;
	}

	public void Start(String merchantId, String out_trade_no,
			String total_fee, String sub_mch_notify_url, String body,
			String nonce_str, String sign) {
		Intent mIntent = new Intent();
		mIntent.setClassName("com.jaldavan.safepay",
				"com.jaldavan.wechatpay.PayActivity");
		mIntent.putExtra("package", mContext.getPackageName());
		mIntent.putExtra("merchantId", merchantId);
		mIntent.putExtra("out_trade_no", out_trade_no);
		mIntent.putExtra("total_fee", total_fee);
		mIntent.putExtra("sub_mch_notify_url", sub_mch_notify_url);
		mIntent.putExtra("body", body);
		mIntent.putExtra("nonce_str", nonce_str);
		mIntent.putExtra("sign", sign);
		mContext.startActivity(mIntent);
	}

	public void handlerMsg(Intent mIntent) {
		String out_trade_no = mIntent.getStringExtra("out_trade_no");
		String return_code = mIntent.getStringExtra("return_code");
		String return_msg = mIntent.getStringExtra("return_msg");
		Intent m = new Intent();
		// The class name is built from this app's package, e.g. a.b gives
		// a.b.jaldavan.wxpay.jaldavanWXEntryActivity, so the app must declare that activity or
		// startActivity throws.
		String activity = mContext.getPackageName() + ".jaldavan.wxpay.jaldavanWXEntryActivity";
		m.setClassName(mContext, activity);
		// Android requires this flag when the context is not an Activity.
		m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m.putExtra("out_trade_no", out_trade_no);
		m.putExtra("return_code", return_code);
		m.putExtra("return_msg", return_msg);
		mContext.startActivity(m);
	}
}
