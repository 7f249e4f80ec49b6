/*
 * Builds the view shown at the top or bottom while pulling: an optional 24dp icon to the left of a
 * main label and a second line that starts hidden. The package-private calls reset, pullToRefresh,
 * releaseToRefresh and refreshing set one of three states, and showLabel picks the text for that
 * state. The ILoadingLayout setters can change any text or the icon at any time and refresh the
 * label at once, so new texts show without waiting for a state change.
 */
package com.ku6.show.ui.pullrefreshview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉/上拉时显示的加载视图：图标、状态文字和上次更新时间。
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	/**
	 * Label states; showLabel chooses the text from them, and only the REFRESHING call starts the
	 * icon rotation.
	 */
	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	private final ImageView mImage;
	private final TextView mLabel;
	private final TextView mSubLabel;
	/**
	 * Taken from the constructor, while the release and refreshing texts start from fixed defaults
	 * until their setters are used.
	 */
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel = "松开刷新";
	private CharSequence mRefreshingLabel = "正在加载...";
	private int mState = PULL;

	public LoadingLayout(Context context, CharSequence pullLabel) {
		super(context);
		mPullLabel = pullLabel;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Sizes are given in dp and scaled by density: at density 2.0 the icon is 48 by 48 px with
		// a 16 px gap to its right.
		float dp = getResources().getDisplayMetrics().density;
		mImage = new ImageView(context);
		// The icon remains hidden until setLoadingDrawable receives a non-null drawable.
		mImage.setVisibility(GONE);
		LayoutParams imageParams = new LayoutParams((int) (24 * dp), (int) (24 * dp));
		imageParams.rightMargin = (int) (8 * dp);
		addView(mImage, imageParams);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mLabel = new TextView(context);
		mLabel.setTextSize(15);
		mLabel.setTextColor(0xFF555555);
		mSubLabel = new TextView(context);
		mSubLabel.setTextSize(12);
		mSubLabel.setTextColor(0xFF888888);
		mSubLabel.setVisibility(GONE);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		addView(texts);
		// Starts in PULL, so the pull text is shown first.
		showLabel();
	}

	/**
	 * clearAnimation stops the endless rotation begun in refreshing; without it the icon would
	 * keep spinning after the refresh ends.
	 */
	void reset() {
		mState = PULL;
		mImage.clearAnimation();
		showLabel();
	}

	void pullToRefresh() {
		mState = PULL;
		showLabel();
	}

	void releaseToRefresh() {
		mState = RELEASE;
		showLabel();
	}

	void refreshing() {
		mState = REFRESHING;
		showLabel();
		// With no drawable the icon is hidden, so no rotation is started.
		if (mImage.getDrawable() != null) {
			// One full turn about the icon's centre every 1200 ms, at constant speed, repeating
			// until reset clears it.
			RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1200);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			mImage.startAnimation(rotate);
		}
	}

	private void showLabel() {
		mLabel.setText(mState == RELEASE ? mReleaseLabel : mState == REFRESHING ? mRefreshingLabel : mPullLabel);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		showLabel();
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		showLabel();
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		showLabel();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		// A null or empty label hides the second line, leaving only the main label.
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mImage.setImageDrawable(imageDrawable);
		// A null drawable both clears and hides the icon.
		mImage.setVisibility(imageDrawable == null ? GONE : VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}

}
