// Stand-in for the Umeng social SDK's QQ sign-on handler (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	/** Request code this stand-in registers under. */
	public static final int REQUEST_CODE = 0x5A02;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(REQUEST_CODE);
	}
}
