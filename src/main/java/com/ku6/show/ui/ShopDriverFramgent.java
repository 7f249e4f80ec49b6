/*
 * Fragment that requests the car list once its activity is created and shows it in a grid through
 * ShopCarAdapter. The activity stored in onAttach supplies the adapter's context and the failure
 * toast's context.
 */
package com.ku6.show.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.adapter.ShopCarAdapter;
import com.ku6.show.ui.bean.ShopCar;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ShopDriverFramgent extends Fragment {

	private Activity mActivity;

	private GridView mCarGridView;

	private Dialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View views = inflater.inflate(R.layout.shop_car_layout, null);

		mCarGridView = (GridView) views.findViewById(R.id.car_grid);

		return views;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new FinalHttp().get(AppConstants.SHOP_GET_CAR, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// A response that arrives after the view is gone is dropped, because mCarGridView
				// belongs to that old view.
				if (getView() != null) {
					getShopCarData(t.toString());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.MakeToast(mActivity, "服务器响应超时");
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;

	}

	public void getShopCarData(String content) {

		// Empty content leaves the grid without an adapter. Otherwise the body must be JSON array
		// text of ShopCar objects.
		if (!TextUtils.isEmpty(content)) {
			ArrayList<ShopCar> shopCars = (ArrayList<ShopCar>) JSON
					.parseArray(content, ShopCar.class);
			ShopCarAdapter shopCarAdapter = new ShopCarAdapter(mActivity,
					shopCars);
			mCarGridView.setAdapter(shopCarAdapter);
		}

	}

}
