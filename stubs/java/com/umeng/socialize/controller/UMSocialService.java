// Plain stand-in for the Umeng social sign-in service: no QQ/QZone server is reached; a local
// identity, made up once per platform and kept in the app's SharedPreferences, signs in.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

	private static final String PREFS = "umeng_signin_standin";
	/** Status given to getPlatformInfo when no identity was made yet (not signed in). */
	private static final int STATUS_NO_IDENTITY = 401;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/**
	 * onStart at once; then, posted to the main thread, onComplete with a bundle holding "uid":
	 * the platform's local identity, made up on the first sign-in and the same every later time.
	 */
	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				String uid = prefs.getString(uidKey(platform), null);
				if (uid == null) {
					uid = UUID.randomUUID().toString().replace("-", "");
					prefs.edit().putString(uidKey(platform), uid).commit();
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				listener.onComplete(value, platform);
			}
		});
	}

	/**
	 * onStart at once; then, posted to the main thread, onComplete(200, {"uid", "screen_name"})
	 * when doOauthVerify has made an identity for this platform, else onComplete(401, null).
	 */
	public void getPlatformInfo(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				String uid = prefs.getString(uidKey(platform), null);
				if (uid == null) {
					listener.onComplete(STATUS_NO_IDENTITY, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid);
				info.put("screen_name", "user_" + uid.substring(0, 6));
				listener.onComplete(200, info);
			}
		});
	}

	private static String uidKey(SHARE_MEDIA platform) {
		return "uid_" + platform.name();
	}
}
