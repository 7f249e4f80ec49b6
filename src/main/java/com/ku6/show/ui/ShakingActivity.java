/*
 * Shake-to-discover screen. A detected shake stops the ShakeListener, vibrates, plays a sound and
 * wobbles the placeholder image. Two seconds later it requests the host list, picks one entry at
 * random, and shows that host's avatar and name. The pick is kept in `host` for the button that
 * opens ChatRoomActivity, and the result view is what the share button passes on. onPause and
 * onResume stop and restart the listener. onDestroy drops the pending task and releases the sound
 * pool.
 */
package com.ku6.show.ui;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.bean.Host_;
import com.ku6.show.ui.constants.AppConstants;
import com.ku6.show.ui.utils.ShakeListener;
import com.ku6.show.ui.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

public class ShakingActivity extends BaseActivity {

	private ImageView ivHead, ivShake;

	private TextView tvName;

	private File target;

	private Vibrator mVibrator;

	private SoundPool soundPool;

	private int soundId;

	private FinalBitmap finalBitmap;

	private ShakeListener mShakeListener;

	private ArrayList<Host_> shakHost;

	private Host_ host;

	private Handler mHandler = new Handler();

	/** Between onPause and onResume the delayed task leaves the listener stopped. */
	private boolean mIsPaused;

	private View shakReusultView;

	private View shakeResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaking_layout);

		shakHost = new ArrayList<Host_>();

		finalBitmap = Utils.getBitmapLoad(this, false);

		tvName = (TextView) findViewById(R.id.tv_name);
		ivHead = (ImageView) findViewById(R.id.iv_header);
		shakReusultView = findViewById(R.id.layout_shake_host);
		shakeResult = findViewById(R.id.shake_result);
		ivShake = (ImageView) findViewById(R.id.iv_shake);
		mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		tvTitle.setText("摇一摇");

		// At most one stream plays at a time, on the music stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(ShakingActivity.this, R.raw.shaking_music, 1);

		mShakeListener = new ShakeListener(ShakingActivity.this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// Stopped first so that further shakes during the two-second wait do not queue
				// more delayed tasks.
				mShakeListener.stop();
				// 开始摇动手机

				startVibrato();

				// Both channels at half volume, priority 0, no loop, normal rate. The stream id is
				// kept so the delayed task can stop this exact playback.
				final int streamId = soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1);

				// Runs only while the placeholder is visible. After the first result it is set to
				// GONE, so later shakes skip the animation.
				if (ivShake.getVisibility() == View.VISIBLE) {
					ivShake.startAnimation(AnimationUtils.loadAnimation(
							ShakingActivity.this, R.anim.shake_x));
				}

				// After 2000 ms the task fetches a host, ends the vibration, restarts listening
				// unless paused, and stops the animation and sound.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getHostList();
						mVibrator.cancel();
						if (!mIsPaused) {
							mShakeListener.start();
						}
						ivShake.clearAnimation();
						soundPool.stop(streamId);
					}
				}, 2000);

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// The result view is passed as the share content.
		case R.id.layout_share:
			((BaseApplication) getApplication()).showShare(false, null,
					shakReusultView);
			break;
		case R.id.layout_see:
			Intent intent = new Intent(ShakingActivity.this,
					ChatRoomActivity.class);
			// Stays null until a random pick has arrived.
			intent.putExtra("host", host);
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsPaused = true;
		mShakeListener.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsPaused = false;
		mShakeListener.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a still-pending delayed task so it cannot touch the sound pool after release or
		// start another request.
		mHandler.removeCallbacksAndMessages(null);
		soundPool.release();
	}

	/**
	 * 震动
	 */
	public void startVibrato() {
		// The pattern waits 500 ms, vibrates 200 ms, pauses 500 ms and vibrates 200 ms, 1400 ms in
		// all. It ends before the 2000 ms task calls cancel.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复次数，-1为不重复，0为一直震动
	}

	/**
	 * 生成随机的主播
	 */
	public void getHostList() {
		// Asks for the room list at GET_HOST_LIST_ + "getRoomPop".
		finalHttp.get(AppConstants.GET_HOST_LIST_ + "getRoomPop",
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (!TextUtils.isEmpty(t.toString())) {

							ArrayList<Host_> hostData = (ArrayList<Host_>) JSON
									.parseArray(t.toString(), Host_.class);

							HashSet<Integer> number = new HashSet<Integer>();
							Random rand = new Random();
							// Adds random indexes until the set holds one, so exactly one index is
							// picked when the list is non-empty. With 3 hosts, nextInt(3) yields
							// 0, 1 or 2. A null or empty list skips the loop, and the cleared
							// shakHost then leaves the screen unchanged.
							while (hostData != null && hostData.size() > 0
									&& number.size() < 1) {
								number.add(rand.nextInt(hostData.size()));
							}
							// Cleared on each answer, so get(0) below is always the newest pick.
							shakHost.clear();
							for (Iterator<Integer> it = number.iterator(); it
									.hasNext();) {// 遍历输出随机数
								Integer num = it.next();
								shakHost.add(hostData.get(num.intValue()));
							}

							if (shakHost.size() > 0) {
								// Reveals the result area and hides the placeholder image.
								shakReusultView.setVisibility(View.VISIBLE);
								ivShake.setVisibility(View.GONE);
								shakeResult.setVisibility(View.VISIBLE);
								host = shakHost.get(0);

								// With skyId 42 the avatar URL is BASE_HEAD_PATH + "42_50x50.jpg".
								finalBitmap.display(ivHead,
										AppConstants.BASE_HEAD_PATH
												+ host.getSkyId()
												+ "_50x50.jpg");
								tvName.setText(host.getShowerName());

							}

						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The listener has already been restarted by the delayed task, so the user
						// can shake again after this toast.
						Utils.MakeToast(getApplicationContext(), "服务器响应超时");
					}

				});

	}

}
