/*
 * Fragment listing pretty numbers. onActivityCreated shows the JSON cached under the
 * SHOP_GET_SURFING URL when present. Otherwise setSurfing fetches the list, caches the body and
 * binds it through SurfingAdapter. A ShakeListener refreshes from the server: a shake stops
 * listening, vibrates, plays a sound, and after 2 seconds calls setSurfing again. Listening runs
 * only between onResume and onPause. The sound pool is created with each activity creation and
 * released with the view.
 */
package com.ku6.show.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.adapter.SurfingAdapter;
import com.ku6.show.ui.bean.SurfingBean;
import com.ku6.show.ui.cache.ConfigCache;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.ShakeListener;
import com.ku6.show.ui.utils.Utils;
import com.ku6.show.ui.views.PullListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ShopSurfingFramgent extends Fragment {

	private PullListView mListView;

	private Activity mActivity;

	private Dialog mDialog;
	
	private Handler mHandler = new Handler();

	private ShakeListener mShakeListener;

	private Vibrator mVibrator;

	private SoundPool soundPool;

	private int soundId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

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

		// When a cached copy exists, no request is made on open. Only a shake then fetches fresh
		// data.
		String surfingData = ConfigCache
				.getUrlCache(AppConstants.SHOP_GET_SURFING);

		if (!TextUtils.isEmpty(surfingData)) {
			getSurfing(surfingData);
		} else {
			setSurfing();
		}
		
		// At most one stream at a time, on the music stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(mActivity, R.raw.shaking_music, 1);
		
		mVibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
		
		mShakeListener = new ShakeListener(mActivity);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// Stopped first so that shakes during the two-second wait do not stack delayed
				// refreshes.
				mShakeListener.stop();
				// 开始摇动手机
				
				startVibrato();

				soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1);

				// After 2000 ms the task requests the list again and ends the vibration.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						setSurfing();
						mVibrator.cancel();
						// Left stopped while paused; onResume starts it
						if (isResumed()) {
							mShakeListener.start();
						}
						
					}
				}, 2000);

			}
		});

	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		mShakeListener.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		mShakeListener.stop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Built again with the next view, in onActivityCreated
		soundPool.release();
	}
	
	

	/**
	 * 震动
	 */
	public void startVibrato() {
		// The pattern waits 500 ms, vibrates 200 ms, pauses 500 ms and vibrates 200 ms, 1400 ms in
		// all, before the task's cancel.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
		// 第二个参数是重复次数，-1为不重复，0为一直震动
	}


	public void getSurfing(String content) {

		// Expects JSON array text of SurfingBean objects, either from the cache or from a fresh
		// response.
		ArrayList<SurfingBean> surfingBeans = (ArrayList<SurfingBean>) JSON
				.parseArray(content, SurfingBean.class);

		SurfingAdapter surfingAdapter = new SurfingAdapter(mActivity,
				surfingBeans);

		mListView.setAdapter(surfingAdapter);

	}

	/**
	 * 从服务器获取靓号列表，缓存后显示
	 */
	public void setSurfing() {
		new FinalHttp().get(AppConstants.SHOP_GET_SURFING, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// An empty body is neither cached nor shown. A response arriving after the view is
				// gone is dropped.
				if (!TextUtils.isEmpty(t.toString()) && getView() != null) {
					// Stored before display so the next creation of this fragment reads this body.
					// The arguments are the content first, then the URL key.
					ConfigCache.setUrlCache(t.toString(), AppConstants.SHOP_GET_SURFING);
					getSurfing(t.toString());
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
