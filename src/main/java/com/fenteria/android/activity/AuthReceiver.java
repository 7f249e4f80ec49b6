/*
 * Bridges a broadcast to a Handler. The receiver keeps the Handler it was built with and posts
 * each usable broadcast to it, so the handling code runs on that Handler's thread.
 */
package com.fenteria.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * QQ浏览器授权返回的广播(com.tencent.auth.BROWSER)，把openId和昵称交给登录界面(消息100)
 */
public class AuthReceiver extends BroadcastReceiver {

	private Handler handler;

	public AuthReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String openId = intent.getStringExtra("openId");
		// A broadcast without an openId is dropped. The nickName is copied even when it is
		// missing, so the receiving side can get a null nickName.
		if (openId == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("openId", openId);
		bundle.putString("nickName", intent.getStringExtra("nickName"));
		Message msg = handler.obtainMessage(100);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
