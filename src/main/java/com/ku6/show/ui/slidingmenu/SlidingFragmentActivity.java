/*
 * Routes an activity's content and left menu through one SlidingMenu: onCreate creates it, the
 * first setContentView call installs it as the activity's real content, and later calls only
 * replace the content view inside it. setBehindContentView places the left menu, and the toggle
 * and show methods forward to the menu. onCreate must run before any of these, since they all use
 * mSlidingMenu.
 */
package com.ku6.show.ui.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带侧滑菜单的 FragmentActivity：内容和左菜单都放进 SlidingMenu，SlidingMenu 作为界面的内容视图。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	/**
	 * Ensures super.setContentView runs once, so the SlidingMenu is attached a single time and
	 * later calls only swap the inner content.
	 */
	private boolean mMenuAttached;
	private boolean mSlidingActionBarEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against mSlidingMenu without attaching it; setContentView(View) then gives the
		// root MATCH_PARENT params.
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The given params replace the view's own; SlidingMenu sizes its children exactly in
		// onMeasure whatever their params say.
		view.setLayoutParams(params);
		mSlidingMenu.setContent(view);
		if (!mMenuAttached) {
			mMenuAttached = true;
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		// Replaces any earlier left menu in the SlidingMenu.
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		// Animated; does nothing while the SlidingMenu has no left menu.
		mSlidingMenu.showMenu(true);
	}

	@Override
	public void showSecondaryMenu() {
		// Does nothing unless a right menu is set and the mode is LEFT_RIGHT.
		mSlidingMenu.showSecondaryMenu(true);
	}

	// 这里没有 ActionBar，只记下设置
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mSlidingActionBarEnabled = b;
	}

}
