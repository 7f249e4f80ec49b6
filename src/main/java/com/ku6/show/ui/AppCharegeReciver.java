/*
 * Refreshes the stored user's info on each received broadcast, doing nothing when
 * Utils.isUserLogin returns no user.
 */
package com.ku6.show.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.utils.Utils;

public class AppCharegeReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		User_ user_ = Utils.isUserLogin(context);
		if (user_ != null) {
			Utils.UpdateUserInfo(user_, context); // 升级用户信息
		}
	}

}
