/*
 * Shows one room's fan ranking. onCreate reads the Host_ passed as the "host" extra and requests
 * the ranking for its room id. It keeps the whole response in mJsonObject and shows the day list
 * first. Tapping the title toggles a popup with three categories. Each choice rebuilds the list
 * adapter from the matching array in that stored response, so switching categories makes no new
 * request. mPopCategory is shared: onClick either dismisses it or builds a new one, and
 * CategoryListener dismisses it after a choice.
 */
package com.ku6.show.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ku6.show.ui.adapter.FansAdapter;
import com.ku6.show.ui.bean.FansBean;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.views.PullListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class RoomFunActivity extends BaseActivity {

	private TextView tvFunCate;

	private PopupWindow mPopCategory;

	private Host_ mHost;

	private PullListView pullListView;

	private ArrayList<FansBean> mFunDayBeans;

	/**
	 * Whole ranking response. getFunData reads "dayList", "monthList" or "superList" from it. It
	 * stays null until a non-empty response arrives, so category taps before that, or for a list
	 * the response lacks, do nothing.
	 */
	private JSONObject mJsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_fun_rank_layout);

		pullListView = (PullListView) findViewById(R.id.lv_room_fans);

		tvFunCate = (TextView) findViewById(R.id.title_text);

		// Must be present. getRoomId is called on it in the next statement, so a missing extra
		// throws before any request is sent.
		mHost = (Host_) getIntent().getSerializableExtra("host");

		// With room id 123 the URL is GET_HOST_FAN + "?roomId=123&num=5".
		finalHttp.get(AppConstants.GET_HOST_FAN + "?" + "roomId="
				+ mHost.getRoomId() + "&num=5", new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("加载中...");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
				// An empty body leaves mJsonObject null and changes nothing on screen. The loading
				// dialog has already been dismissed either way.
				if (!TextUtils.isEmpty(t.toString())) {
					mJsonObject = JSON.parseObject(t.toString());
					// Only code 200 counts as success. The parsed object is stored even for other
					// codes, so later category taps read from that body and show nothing if it has
					// no list arrays.
					if (mJsonObject.getIntValue("code") == 200) {
						getFunData("dayList");
						tvFunCate.setText("本场");
					} else {
						Utils.MakeToast(getApplicationContext(),
								mJsonObject.getString("message"));
					}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_bt:
			finish();
			break;

		case R.id.title_text:

			// A showing popup is only dismissed. Otherwise showCatePop builds a fresh PopupWindow
			// and overwrites the field.
			if (mPopCategory != null) {
				if (mPopCategory.isShowing()) {
					mPopCategory.dismiss();
					break;

				} else {
					showCatePop();
				}
			} else {
				showCatePop();
			}

			break;

		}

	}

	/**
	 * 显示分类列表
	 */
	@SuppressWarnings("deprecation")
	private void showCatePop() {
		final View contentView = getLayoutInflater().inflate(
				R.layout.room_fun_category, null);
		TextView tvDay = (TextView) contentView.findViewById(R.id.tv_fun_day);
		tvDay.setOnClickListener(new CategoryListener());
		TextView tvMonth = (TextView) contentView
				.findViewById(R.id.tv_fun_month);
		tvMonth.setOnClickListener(new CategoryListener());

		TextView tvSuper = (TextView) contentView
				.findViewById(R.id.tv_fun_super);
		tvSuper.setOnClickListener(new CategoryListener());

		// 200 by 150 dp, converted to pixels for this screen.
		mPopCategory = new PopupWindow(contentView,
				Utils.dip2px(RoomFunActivity.this, 200f),
				Utils.dip2px(RoomFunActivity.this, 150f));
		mPopCategory.setTouchable(true);
		mPopCategory.setAnimationStyle(R.style.popRankTop);
		mPopCategory.setFocusable(true);
		mPopCategory.setOutsideTouchable(true);
		mPopCategory.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Anchored below the title and shifted left by 100 dp, half the popup's width.
		mPopCategory.showAsDropDown(tvFunCate,
				-Utils.dip2px(RoomFunActivity.this, 100f), 0);

	}

	class CategoryListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_fun_day:
				getFunData("dayList");
				tvFunCate.setText("本场");
				break;

			case R.id.tv_fun_month:
				getFunData("monthList");
				tvFunCate.setText("本月");
				break;

			case R.id.tv_fun_super:
				getFunData("superList");
				tvFunCate.setText("超级粉丝");
				break;
			}
			// Runs after every item tap. These listeners exist only inside a popup built by
			// showCatePop, so the field is set.
			mPopCategory.dismiss();

		}

	}

	/**
	 * 粉丝数据
	 */
	private void getFunData(String cateogry) {
		// Nothing happens when no response has been stored or the requested array is missing.
		if (mJsonObject != null && mJsonObject.getJSONArray(cateogry) != null) {
			ArrayList<FansBean> beans = new ArrayList<FansBean>();
			JSONArray jsonArray = mJsonObject.getJSONArray(cateogry);
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				FansBean funDayBean = new FansBean();
				funDayBean.setLevel(jsonObject.getString("userLevel"));
				funDayBean.setUsrid(jsonObject.getString("giverId"));
				// Nicknames arrive URL-encoded; for example "Tom%20Lee" becomes "Tom Lee". UTF-8
				// is always supported, so the catch does not run in practice. If it did, that
				// row's nickname would stay unset.
				try {
					funDayBean.setNickname(URLDecoder.decode(
							jsonObject.getString("nickName"), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				funDayBean.setScore(jsonObject.getString("cost"));

				beans.add(funDayBean);
			}

			// An empty array leaves the previous adapter in place, while the title has already
			// changed to the new category.
			if (beans.size() > 0) {
				FansAdapter adapters = new FansAdapter(RoomFunActivity.this,
						beans);
				pullListView.setAdapter(adapters);
			}

		}

	}

}
