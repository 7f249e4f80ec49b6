/*
 * A side menu panel that shows the logged-in user's balance, nickname, level badge, avatar and a
 * live/total count of followed hosts, with buttons that open the profile, charge, shop and
 * followed-host screens. Views are looked up in onCreateView, listeners and the bitmap loader are
 * set up in onActivityCreated, and onResume reloads the user from Utils.isUserLogin. As a result
 * the panel refreshes each time it returns to the foreground. When no user is returned the labels
 * keep their previous contents. The followed-host list is fetched asynchronously and only updates
 * the count label.
 */
package com.ku6.show.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.bean.User_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import pl.droidsonroids.gif.GifImageView;

public class RightMenuFragment extends Fragment {

	private Button btSetting;
	private TextView tvJiuBin;
	private View viewXiu;
	private View viewVip;
	private View viewDriver;
	private View viewAtt;

	private ImageView ivHead;
	private GifImageView ivLevel;
	private ImageView ivVip;
	private TextView tvUserName;
	private TextView tvHostAtt;
	/**
	 * Holds the user reloaded on every resume. It is passed as the "user" extra to the profile
	 * screens.
	 */
	private User_ mUser = null;
	private FinalBitmap bitmapLoad;
	/**
	 * Supplies the random query value appended to the avatar URL.
	 */
	private Random random = new Random();
	private ArrayList<Host_> hostAtts = new ArrayList<Host_>();       //关注主播
	private ArrayList<Host_> hostLive = new ArrayList<Host_>();       //直播主播
	/**
	 * This fragment uses its own FinalHttp instance for the followed-host request.
	 */
	private FinalHttp finalHttp = new FinalHttp();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.right_menu_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		btSetting = (Button) view.findViewById(R.id.bt_setting);
		viewXiu = view.findViewById(R.id.bt_buy_jiubi);
		viewVip = view.findViewById(R.id.bt_buy_vip);
		viewDriver = view.findViewById(R.id.bt_buy_guizu);
		viewAtt = view.findViewById(R.id.layout_my_att_host);

		ivHead = (ImageView) view.findViewById(R.id.iv_user_head);
		ivLevel = (GifImageView) view.findViewById(R.id.iv_level);
		ivVip = (ImageView) view.findViewById(R.id.iv_vip);
		tvJiuBin = (TextView) view.findViewById(R.id.tv_jiu_bin_num);
		tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		tvHostAtt = (TextView) view.findViewById(R.id.tv_host_att);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here, after initView has found the views. One listener that
		// switches on the view id serves all six views.
		setonClickListener(btSetting);
		setonClickListener(viewXiu);
		setonClickListener(viewVip);
		setonClickListener(viewDriver);
		setonClickListener(viewAtt);
		setonClickListener(ivHead);
		// The loader must exist before onResume calls display on it.
		bitmapLoad = Utils.getBitmapLoad(getActivity(), false);
	}

	@Override
	public void onResume() {
		super.onResume();
		mUser = Utils.isUserLogin(getActivity());
		if (mUser != null) {
			getHostAtt();
			// An empty or missing balance is shown as "0".
			if (!TextUtils.isEmpty(mUser.getGold_balance())) {
				tvJiuBin.setText(mUser.getGold_balance());
			} else {
				tvJiuBin.setText("0");
			}
			if (!TextUtils.isEmpty(mUser.getNickName())) {
				try {
					// The nickname is stored URL-encoded and is decoded as UTF-8, so "a%20b"
					// displays as "a b". If decoding throws, the label keeps its old text.
					tvUserName.setText(URLDecoder.decode(mUser.getNickName(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				tvUserName.setText("未填写");
			}
			BaseApplication.setUserLevel(mUser.getUserLevel(), ivLevel);
			// 随机参数避免头像被缓存
			bitmapLoad.display(ivHead, AppConstants.BASE_HEAD_PATH
					+ mUser.getSkyId() + "_80x80.jpg" + "?xxx="
					+ random.nextInt(10000));
		}
	}
	
	/**
	 * Requests the followed hosts with skyId as a query parameter. A non-empty reply is parsed as
	 * a JSON array of Host_.
	 */
	private void getHostAtt() {
		String URL = AppConstants.GET_ALL_ATT_LIST + "?skyId=" + mUser.getSkyId();
		finalHttp.get(URL, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (!TextUtils.isEmpty(t.toString())) {
					hostAtts.clear();
					hostLive.clear();
					// The parsed list replaces the hostAtts reference, while hostLive is refilled
					// from it below.
					hostAtts = (ArrayList<Host_>) JSON.parseArray(t.toString(),	Host_.class);
					for (int i=0;i<hostAtts.size();i++) {
						Host_ host = hostAtts.get(i);
						// Any status other than "1", including null, counts as live. For example,
						// 3 such hosts out of 10 followed gives the label "(3/10)".
						if (!"1".equals(host.getStatus())) {
							hostLive.add(host);
						}
					}
					tvHostAtt.setText("我关注的主播 (" + hostLive.size() + "/" + hostAtts.size() + ")");
				}
			}
		});
	} 
	
	private void setonClickListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The head image and the settings button both open UserInfoActivity; only the head
				// adds ishead=true.
				switch (v.getId()) {
				case R.id.iv_user_head:
					Intent intents = new Intent(getActivity(),	UserInfoActivity.class);
					intents.putExtra("ishead", true);
					intents.putExtra("user", mUser);
					startActivity(intents);
					break;
				case R.id.bt_setting:
					Intent intent = new Intent(getActivity(),	UserInfoActivity.class);
					intent.putExtra("user", mUser);
					startActivity(intent);
					break;
				case R.id.bt_buy_jiubi:
					Intent intentCharge = new Intent(getActivity(),	ChargeActivity.class);
					startActivity(intentCharge);
					break;
				case R.id.bt_buy_vip:
					Intent intentVip = new Intent(getActivity(),ShopFragmentActivity.class);
					// The "index" extra is 0 from the vip button and 2 from the guizu button, and
					// ShopFragmentActivity reads it.
					intentVip.putExtra("index", 0);
					startActivity(intentVip);
					break;
				case R.id.bt_buy_guizu:
					Intent intentNoble = new Intent(getActivity(),ShopFragmentActivity.class);
					intentNoble.putExtra("index", 2);
					startActivity(intentNoble);
					break;
				case R.id.layout_my_att_host:
					Intent intentAtt = new Intent(getActivity(),HostHasAttActivity.class);
					startActivity(intentAtt);
					break;

				default:
					break;
				}
			}
		});
	}

}
