// Plain stand-in for the Alipay payment SDK (billing): no payment service is reached and every
// order answers unpaid (resultStatus 6001, cancelled).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	public AliPay(Activity activity, Handler handler) {
	}

	/** Answers at once, in the key={value};key={value} form of a payment result. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={payment cancelled, order unpaid};result={}";
	}
}
