/*
 * Fragment that loads the VIP list once the host activity is created. It fetches JSON from
 * SHOP_GET_VIP, parses it with fastjson into a VipBean and sets a VipAdapter on the pull list. The
 * activity stored in onAttach is used both for the adapter and for the error toast.
 */
package com.ku6.show.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.adapter.VipAdapter;
import com.ku6.show.ui.bean.VipBean;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.views.PullListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 商城VIP列表
 */
public class ShopVipFramgent extends Fragment {

	private PullListView mListView;

	private Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from the layout file are not
		// applied.
		View views = inflater.inflate(R.layout.pretty_number_fragment, null);
		mListView = (PullListView) views.findViewById(R.id.lv_noble);
		return views;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new FinalHttp().get(AppConstants.SHOP_GET_VIP, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The response can arrive after the fragment's view is gone. getView() is then
				// null and the result is dropped.
				if (getView() != null) {
					VipBean vipBean = JSON.parseObject(t.toString(), VipBean.class);
					mListView.setAdapter(new VipAdapter(mActivity, vipBean.getVipList()));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.MakeToast(mActivity, "服务器响应超时");
			}
		});
	}
}
