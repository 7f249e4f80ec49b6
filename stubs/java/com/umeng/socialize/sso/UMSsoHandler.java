// Stand-in for the Umeng social SDK's single-sign-on handler base: registers itself in the
// shared SocializeConfig under its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().addSsoHandler(this);
	}

	/**
	 * The stand-in signs in without starting another app, so no sign-in waits for an activity
	 * result and there is nothing to complete here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
