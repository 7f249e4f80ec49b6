/*
 * Static helpers around the signed-in user, who is stored as fastjson text under the key user in
 * the user_info preferences: isUserLogin reads it, saveUser writes it and clearUser wipes it. The
 * network helpers chain through that store: a purchase answered with errorCode 200 starts a
 * balance fetch, and that fetch rewrites the saved user when it succeeds.
 */
package com.ku6.show.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.ChargeActivity;
import com.ku6.show.ui.LoginActivity;
import com.ku6.show.ui.R;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Utils {

	/** 缓存过期时间：7天 */
	public static long expireTime = 7 * 24 * 60 * 60 * 1000L;

	private static final String USER_INFO = "user_info";

	/**
	 * The whole string must be a local part of word characters, dots, plus signs or hyphens, then
	 * an at sign and at least two dot-separated labels, so a host name without a dot fails.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 已登录时返回保存的用户，否则返回null
	 */
	public static User_ isUserLogin(Context context) {
		String json = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString("user", "");
		// A missing key and an empty stored string both mean signed out.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return JSON.parseObject(json, User_.class);
	}

	public static void saveUser(Context context, User_ user) {
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit();
		editor.putString("user", JSON.toJSONString(user));
		editor.commit();
	}

	/**
	 * 退出登录：清除保存的用户和登录状态
	 */
	public static void clearUser(Context context) {
		context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 从服务器刷新用户余额并保存
	 */
	public static void UpdateUserInfo(final User_ user, final Context context) {
		AjaxParams params = new AjaxParams();
		params.put("skyid", user.getSkyId());
		// The user object passed in is changed and saved only when the reply's error field is
		// exactly succ; any other reply leaves the stored user untouched.
		new FinalHttp().get(AppConstants.GET_USER_COIN, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject jsonObject = JSON.parseObject(t.toString());
				if ("succ".equals(jsonObject.getString("error"))) {
					user.setGold_balance(jsonObject.getString("gold_balance"));
					saveUser(context, user);
				}
			}
		});
	}

	/**
	 * 购买：提示服务器的回答，成功后刷新余额
	 */
	public static void buyTask(String url, AjaxParams params, final User_ user, final Context context) {
		new FinalHttp().get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject jsonObject = JSON.parseObject(t.toString());
				// errorMessage is shown whatever errorCode says, so the server's own wording
				// reaches the user on success and refusal alike.
				MakeToast(context, jsonObject.getString("errorMessage"));
				if (jsonObject.getIntValue("errorCode") == 200) {
					UpdateUserInfo(user, context);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Every failure, whatever its errorNo, shows this one fixed message.
				MakeToast(context, "服务器响应超时");
			}
		});
	}

	/**
	 * @param defaultImage 加载时是否显示默认图片
	 */
	public static FinalBitmap getBitmapLoad(Context context, boolean defaultImage) {
		FinalBitmap finalBitmap = FinalBitmap.create(context);
		if (defaultImage) {
			finalBitmap.configLoadingImage(R.drawable.default_pic);
		}
		return finalBitmap;
	}

	public static void MakeToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 余额不足，提示去充值
	 */
	public static void showChargeDialog(final Activity activity) {
		// Both prompt dialogs share this shape: the positive button opens a screen, and the
		// negative button, given a null listener, only dismisses.
		new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您的余额不足,请先充值")
				.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, ChargeActivity.class));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 未登录，提示去登录
	 */
	public static void showLoginDialog(final Activity activity, final boolean fromChatRoom) {
		new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您还没有登录,请先登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.putExtra("fromChatRoom", fromChatRoom);
						activity.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 16dp at density 1.5 gives 24.0 + 0.5 →
		// 24, and 15dp gives 22.5 + 0.5 → 23.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean matchEmail(String email) {
		// Null returns false instead of throwing.
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 读取全部文本
	 */
	public static String getLineString(InputStream in) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets a single \n back: \r\n endings
				// become \n, and any non-empty result ends with \n.
				sb.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
