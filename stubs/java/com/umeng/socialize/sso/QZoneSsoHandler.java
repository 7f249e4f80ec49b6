// Stand-in for the Umeng social SDK's QZone sign-on handler (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	/** Request code this stand-in registers under. */
	public static final int REQUEST_CODE = 0x5A01;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(REQUEST_CODE);
	}
}
