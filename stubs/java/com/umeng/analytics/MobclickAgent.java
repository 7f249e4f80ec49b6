// Plain stand-in for the Umeng analytics agent: no analytics service is rebuilt, so the
// session and location calls are accepted and record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAutoLocation(boolean enabled) {
	}
}
