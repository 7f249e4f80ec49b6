/*
 * Shows the user passed in the "user" extra and lets them replace their head image. When started
 * with "ishead" true, it opens the system content picker at once. onActivityResult reads the
 * picked image and POSTs it Base64-encoded, with the skyid, to UPLOAD_HEAD. The head is reloaded
 * when the reply has errorCode 200.
 */
package com.ku6.show.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import pl.droidsonroids.gif.GifImageView;

/**
 * 个人信息；从头像进入时直接选择新头像并上传
 */
public class UserInfoActivity extends BaseActivity {

	private static final int PICK_HEAD = 1;

	private User_ mUser;
	private ImageView ivHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		tvTitle.setText("个人信息");
		// The "user" extra is required, because every field below is read from it without a null
		// check.
		mUser = (User_) getIntent().getSerializableExtra("user");
		ivHead = (ImageView) findViewById(R.id.iv_user_head);
		// The nickname goes through URLDecoder with UTF-8 before display, so escapes such as %20
		// and + become spaces.
		try {
			((TextView) findViewById(R.id.tv_user_name)).setText(URLDecoder.decode(mUser.getNickName(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BaseApplication.setUserLevel(mUser.getUserLevel(), (GifImageView) findViewById(R.id.iv_level));
		((TextView) findViewById(R.id.tv_jiu_bin_num)).setText("秀币: " + mUser.getGold_balance());
		((TextView) findViewById(R.id.tv_liang)).setText("幸运号: " + (TextUtils.isEmpty(mUser.getLuckNumber()) ? "0" : mUser.getLuckNumber()));
		((TextView) findViewById(R.id.tv_sky_id)).setText("ID: " + mUser.getSkyId());
		showHead();
		if (getIntent().getBooleanExtra("ishead", false)) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_HEAD);
		}
	}

	private void showHead() {
		// The current time is added as a query value, so each call uses a new URL and the loader
		// fetches the head again after an upload instead of reusing a cached copy.
		Utils.getBitmapLoad(this, false).display(ivHead, AppConstants.BASE_HEAD_PATH + mUser.getSkyId() + "_80x80.jpg?xxx=" + System.currentTimeMillis());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request with a content URI continues. Cancelling the
		// picker changes nothing.
		if (requestCode != PICK_HEAD || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("skyid", mUser.getSkyId());
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the whole image in 4096-byte chunks. The loop ends when read returns -1 at
			// the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// NO_WRAP gives one Base64 string with no line breaks, sent as the "head" form field.
			params.put("head", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			// A read failure shows a toast and nothing is uploaded.
			Utils.MakeToast(this, "读取图片失败");
			return;
		}
		finalHttp.post(AppConstants.UPLOAD_HEAD, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog appears when the request starts and is dismissed in both the
				// success and the failure callback.
				showLoadingDialog("上传中...");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
				JSONObject jsonObject = JSON.parseObject(t.toString());
				Utils.MakeToast(getApplicationContext(), jsonObject.getString("errorMessage"));
				// Only errorCode 200 reloads the head. The server's errorMessage is shown in
				// either case.
				if (jsonObject.getIntValue("errorCode") == 200) {
					showHead();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				Utils.MakeToast(getApplicationContext(), "服务器响应超时");
			}
		});
	}
}
