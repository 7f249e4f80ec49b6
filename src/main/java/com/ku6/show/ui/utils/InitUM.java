/*
 * Registers two single-sign-on handlers with the social sharing SDK when initShare is called, each
 * built from the activity given to the constructor.
 */
package com.ku6.show.ui.utils;

import android.app.Activity;

import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;

public final class InitUM {

	private Activity mContext;
	public InitUM(Activity context) {
		mContext = context;
	}

	public void initShare(){

		String appId = "YOUR_QQ_APP_ID";
		String mAppKey = "YOUR_QQ_APP_KEY";

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext,
				appId, mAppKey);
		qZoneSsoHandler.addToSocialSDK();

		String qqAppId = "YOUR_QQ_APP_ID";
		String qqAppKey = "YOUR_QQ_APP_KEY";

		// 添加QQ、QZone平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, qqAppId,
				qqAppKey);
		// The second handler is added after the QZone one, so both are registered with the SDK.
		qqSsoHandler.addToSocialSDK();

	}
}
