/*
 * Wraps an RTMP player for the chat room. initPlayerView creates the player, registers this object
 * as its status callback and adds its surface to the activity's video container; startPlay,
 * setVideoSize, stopPlay and destoryPlayer then drive it. The engine callbacks hide the loading
 * animation that the constructor started. After an error, or a stop the user did not ask for, they
 * post MSG_RECONNECT to the activity's handler 100 ms later, with isUserStop and isEnginError
 * deciding whether a stop reconnects.
 */
package com.ku6.show.ui.utils;

import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ku6.show.ui.ChatRoomActivity;
import com.ku6.show.ui.R;
import com.lorvalio.sixshot.IFlyMediaCallback;
import com.lorvalio.sixshot.player.FlyRtmpPlayer;

public class PlayerViewController implements IFlyMediaCallback {
	private ChatRoomActivity mainActivity = null;
	private FlyRtmpPlayer rtmpPlayer = null;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_ZOOM = 3;
	private Handler uiHandler;
	public boolean isUserStop = false;
	/**
	 * Set by engineError and cleared by engineStart, so that engineStop does not post a second
	 * reconnect after an error has already posted one.
	 */
	public boolean isEnginError = false;
	private ImageView ivLoad;
	private AnimationDrawable drawable;
	private int VideoHeight;


	public PlayerViewController(ChatRoomActivity context, ImageView layoutLoading, Handler uiHandler) {
		mainActivity = context;
		this.ivLoad = layoutLoading;
		this.uiHandler = uiHandler;
		setLoadingVisible();
	}

	public void setLoadingVisible() {
		ivLoad.setVisibility(View.VISIBLE);
		// The image view's background must be an AnimationDrawable, or this cast fails.
		drawable = (AnimationDrawable) ivLoad.getBackground();
		drawable.start();
	}

	public void setLoadingGone() {
		drawable.stop();
		ivLoad.setVisibility(View.GONE);
		ivLoad.clearAnimation();
	}

	/**
	 * initializing player
	 */
	public boolean initPlayerView() {
		boolean ret = false;
		rtmpPlayer = new FlyRtmpPlayer(mainActivity);
		rtmpPlayer.setStatusCallback(this);
		RelativeLayout vRoot = (RelativeLayout) mainActivity.findViewById(R.id.surfaceview);
		if (vRoot != null) {
			int screenWidth = mainActivity.getWindowManager().getDefaultDisplay().getWidth();

			// A 4:3 height taken from the display width: 1080 px wide gives 810. getVideoHeight
			// reports this value.
			VideoHeight = (int)(screenWidth*0.75f);
			// 实例化VideoView
			SurfaceView vPlayerView = rtmpPlayer.getVideoView(new Point(screenWidth, VideoHeight));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			vPlayerView.setLayoutParams(param);
			vRoot.addView(vPlayerView);
			// Returns true only when the container exists and the player initialises; the surface
			// is added even if initPlayer fails.
			if (rtmpPlayer.initPlayer()) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Sets the video view size for the given layout mode.
	 */
	public void setVideoSize(int mLayout) {
		DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
		//取得窗口属性
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		// Zoom fills the width at 4:3, so 1080 wide gives 810 high. Any other value keeps the full
		// height and derives the width, so 1920 high gives 2560 wide. Call initPlayerView first,
		// because rtmpPlayer is used here without a check.
		if (VIDEO_LAYOUT_ZOOM ==mLayout) {
			h = (int)(w*0.75f);
			rtmpPlayer.setVideoViewSize(w, h);
		} else {
			int lockedWidth = (int)(h*(4f/3f));
			rtmpPlayer.setVideoViewSize(lockedWidth, h);
		}
	}

	public int getVideoHeight() {
		return VideoHeight;
	}

	/**
	 * Counts consecutive failed starts and is reset on a successful start.
	 */
	int faileCount = 0;

	/**
	 * display video from net_stream
	 */
	public boolean startPlay(String url) {
		boolean ret = false;
		if (null != rtmpPlayer) {
			if (rtmpPlayer.start(url)) {
				ret = true;
				faileCount = 0;
			} else {
				// Retries recursively: the first call plus six retries. The seventh failure (count
				// 7) shows the toast and returns false.
				faileCount++;
				if(faileCount<=6)
					ret = startPlay(url);
				else
					Utils.MakeToast(mainActivity, "视频播放失败");
			}
		}
		return ret;
	}

	/**
	 * stoping play
	 */
	public void stopPlay() {
		if (null != rtmpPlayer) {
			rtmpPlayer.stop();
		}
	}

	public void destoryPlayer() {
		if (null != rtmpPlayer) {
			rtmpPlayer.destroyPlayer();
			// Clearing the reference turns later startPlay and stopPlay calls into no-ops until
			// initPlayerView runs again.
			rtmpPlayer = null;
		}
	}

	public void setUserStop(boolean isUserStop) {
		this.isUserStop = isUserStop;
	}

	@Override
	public void engineStart(Object sender) {
		Log.i("PlayererViewController", "engineStart !!!");
		isEnginError = false;
		setLoadingGone();
	}

	@Override
	public void engineStop(Object sender) {
		Log.e("PlayererViewController", "engineStop !!!");
		setLoadingGone();
		if(!isUserStop && !isEnginError){//自动重连
			Log.e("notUserStop", "not user stop");
			uiHandler.sendEmptyMessageDelayed(ChatRoomActivity.MSG_RECONNECT, 100);
		}
	}

	@Override
	public void enginePause(Object sender) {
		Log.i("PlayererViewController", "enginePause !!!");
	}

	@Override
	public void engineResume(Object sender) {
		Log.i("PlayererViewController", "engineResume !!!");
	}

	@Override
	public void engineError(Object sender, int code, String message) {
		isEnginError = true;
		// Posts the reconnect itself; the flag stops a following engineStop from posting another.
		uiHandler.sendEmptyMessageDelayed(ChatRoomActivity.MSG_RECONNECT, 100);
	}

}
