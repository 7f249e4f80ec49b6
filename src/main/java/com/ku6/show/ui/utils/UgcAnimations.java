/*
 * Drives three views together: the menu layout scales up from its bottom centre while fading in,
 * the backdrop fades in, and the toggle button turns to 45 degrees. Closing runs all three back
 * over the same duration. clickAnimation separately grows one item to 1.6 times its size around
 * its centre while fading it out.
 */
package com.ku6.show.ui.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 首页 UGC 菜单的展开、收起和点击动画。
 * 可见性在调用时就设好，动画只负责视觉效果。
 */
public class UgcAnimations {

	public static void startOpenAnimation(RelativeLayout ugcLayout, ImageView ugcBg, ImageView ugc, int durationMs) {
		ugcLayout.setVisibility(View.VISIBLE);
		ugcBg.setVisibility(View.VISIBLE);
		ugcLayout.startAnimation(scaleAndFade(0f, 1f, durationMs));
		Animation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(durationMs);
		ugcBg.startAnimation(fadeIn);
		// 按钮转45度
		ugc.animate().rotation(45f).setDuration(durationMs);
	}

	public static void startCloseAnimation(RelativeLayout ugcLayout, ImageView ugcBg, ImageView ugc, int durationMs) {
		// Hidden and made unclickable before the animation starts, so taps stop at once while the
		// animation still draws the menu shrinking and fading.
		ugcLayout.setVisibility(View.INVISIBLE);
		ugcLayout.setClickable(false);
		ugcBg.setVisibility(View.INVISIBLE);
		ugcBg.setClickable(false);
		startHiding(ugcLayout, scaleAndFade(1f, 0f, durationMs), durationMs);
		Animation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(durationMs);
		startHiding(ugcBg, fadeOut, durationMs);
		ugc.animate().rotation(0f).setDuration(durationMs);
	}

	/** 点击某一项时的放大并淡出动画 */
	public static Animation clickAnimation(int durationMs) {
		// Passing true shares one interpolator, and the duration set on the set applies to both
		// scale and fade, so they finish together.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 1.6f, 1f, 1.6f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(durationMs);
		return set;
	}

	// 菜单从底部中间展开或收起
	private static Animation scaleAndFade(float from, float to, int durationMs) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1f));
		set.addAnimation(new AlphaAnimation(from, to));
		set.setDuration(durationMs);
		return set;
	}

	// 隐藏的视图挂着动画时仍能收到触摸，所以到时一定把动画拿掉
	private static void startHiding(final View view, final Animation animation, int durationMs) {
		view.startAnimation(animation);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clears only if this same animation is still attached; if the menu was reopened
				// in the meantime, its open animation is a different object and keeps running.
				if (view.getAnimation() == animation) {
					view.clearAnimation();
				}
			}
		}, durationMs);
	}

}
