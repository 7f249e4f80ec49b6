/*
 * Stacks a header LoadingLayout, a subclass-made content view and a footer in a vertical layout
 * whose negative top and bottom padding hides both loading views; pulling scrolls this layout so
 * one of them comes into view. Touch goes from onInterceptTouchEvent and onTouchEvent to
 * startDragIfNeeded, which picks the direction, then to pullTo, which moves the view and switches
 * the loading view between pull and release text. Releasing past the loading height calls
 * startRefreshing, which notifies the listener; the caller must then call onRefreshComplete to
 * scroll back and reset. Subclasses supply the content view and the two at-edge checks.
 */
package com.ku6.show.ui.pullrefreshview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 下拉刷新/上拉加载的基类：竖直排列 头部加载视图、可刷新视图T、底部加载视图。
 * 头部和底部用负的 padding 藏在边外，拉动时滚动本视图把它们露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * PULL_FROM_START allows only pulling down at the top, PULL_FROM_END only pulling up at the
	 * bottom, BOTH either; canPull checks this.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * RESET when idle, PULLING below the loading height, RELEASE_TO_REFRESH at or beyond it,
	 * REFRESHING until onRefreshComplete.
	 */
	private static final int RESET = 0;
	private static final int PULLING = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 拉动距离是手指移动距离的一半
	private static final float FRICTION = 2f;
	/**
	 * Length in ms of every smooth scroll made by scrollToY.
	 */
	private static final int DURATION = 250;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	/**
	 * 60dp in pixels; it is both the height of header and footer and the pull distance at which a
	 * release starts a refresh.
	 */
	private final int mLoadingHeight;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private Mode mMode = Mode.PULL_FROM_START;
	private int mState = RESET;
	/**
	 * True when the current pull or refresh belongs to the header, false when it belongs to the
	 * footer.
	 */
	private boolean mPullFromStart;
	/**
	 * When false, a vertical move during a refresh is taken from the content (mBlocking) instead
	 * of scrolling it.
	 */
	private boolean mScrollingWhileRefreshing;
	private boolean mDragging;
	/**
	 * Once set, the rest of the gesture is kept from the content; cleared on the next down and on
	 * up or cancel.
	 */
	private boolean mBlocking;
	private float mDownX;
	private float mDownY;
	/**
	 * Y at the moment the drag began, after the touch slop, so the pull starts from zero instead
	 * of jumping by the slop.
	 */
	private float mStartY;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;

	/**
	 * Moves to the Scroller's current y each frame and posts itself again until the scroll is
	 * finished.
	 */
	private final Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	// 设置同时作用于头部和底部
	private final ILoadingLayout mProxy = new ILoadingLayout() {
		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mHeader.setPullLabel(pullLabel);
			mFooter.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mHeader.setRefreshingLabel(refreshingLabel);
			mFooter.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mHeader.setReleaseLabel(releaseLabel);
			mFooter.setReleaseLabel(releaseLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mHeader.setLastUpdatedLabel(label);
			mFooter.setLastUpdatedLabel(label);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			mHeader.setLoadingDrawable(imageDrawable);
			// The footer gets its own copy from the drawable's constant state so header and footer
			// do not share one Drawable instance; when there is no constant state the same object
			// goes to both.
			Drawable.ConstantState state = imageDrawable == null ? null : imageDrawable.getConstantState();
			mFooter.setLoadingDrawable(state != null ? state.newDrawable() : imageDrawable);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mHeader.setTextTypeface(tf);
			mFooter.setTextTypeface(tf);
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		// Adding 0.5f rounds to the nearest pixel: at density 1.5, 60dp gives 90.5, stored as 90.
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
		mHeader = new LoadingLayout(context, "下拉刷新");
		mFooter = new LoadingLayout(context, "上拉加载更多");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Height 0 with weight 1 lets the content fill all the space left between header and
		// footer.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Negative padding places the header above and the footer below the visible area; scrollY
		// of -mLoadingHeight shows the whole header and +mLoadingHeight the whole footer.
		setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
	}

	/** 创建可刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图是否已滚到顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图是否已滚到底部 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mProxy;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Only one kind of listener is kept; setting one clears the other.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allow) {
		mScrollingWhileRefreshing = allow;
	}

	/** 像下拉一样开始刷新：显示头部并通知监听器 */
	public void setRefreshing(boolean doScroll) {
		// Ignored while already refreshing, so the listener is not notified twice; doScroll
		// chooses a smooth scroll or an instant jump to the header.
		if (mState != REFRESHING) {
			startRefreshing(true, doScroll);
		}
	}

	/**
	 * Puts both loading views back to pull text and scrolls smoothly to 0; the owner calls it when
	 * loading is done, and it also runs when a drag ends short of the release point.
	 */
	public void onRefreshComplete() {
		mState = RESET;
		mDragging = false;
		mHeader.reset();
		mFooter.reset();
		scrollToY(0, true);
	}

	/**
	 * State and scroll target are set before the listener runs, so a listener that calls
	 * onRefreshComplete right away still ends in RESET at scroll 0.
	 */
	private void startRefreshing(boolean fromStart, boolean smooth) {
		mState = REFRESHING;
		mPullFromStart = fromStart;
		(fromStart ? mHeader : mFooter).refreshing();
		scrollToY(fromStart ? -mLoadingHeight : mLoadingHeight, smooth);
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (mListener2 != null) {
			if (fromStart) {
				mListener2.onPullDownToRefresh(this);
			} else {
				mListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Any running scroll is cancelled first so two animations never compete; a smooth scroll to
	 * the current position becomes a plain scrollTo.
	 */
	private void scrollToY(int y, boolean smooth) {
		mScroller.abortAnimation();
		removeCallbacks(mAnimator);
		if (smooth && y != getScrollY()) {
			mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), DURATION);
			postOnAnimation(mAnimator);
		} else {
			scrollTo(0, y);
		}
	}

	/**
	 * Both the mode and the content's position must allow it: in BOTH mode with the list at its
	 * top, only fromStart is true, unless a short list is at both ends.
	 */
	private boolean canPull(boolean fromStart) {
		if (fromStart) {
			return mMode != Mode.PULL_FROM_END && isReadyForPullStart();
		}
		return mMode != Mode.PULL_FROM_START && isReadyForPullEnd();
	}

	private void startDragIfNeeded(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		// Moves within the touch slop, or more horizontal than vertical, are left to the content.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
			return;
		}
		// No new pull starts during a refresh; the gesture is only blocked or left to the content.
		if (mState == REFRESHING) {
			// 刷新中默认不让内部视图滚动
			mBlocking = !mScrollingWhileRefreshing;
			return;
		}
		// The sign of dy sets the direction: a downward move (dy > 0) pulls the header, an upward
		// one the footer.
		if (dy > 0 && canPull(true)) {
			mPullFromStart = true;
		} else if (dy < 0 && canPull(false)) {
			mPullFromStart = false;
		} else {
			return;
		}
		mDragging = true;
		mStartY = ev.getY();
		// Stops a scroll-back in progress so the drag takes over.
		mScroller.abortAnimation();
		removeCallbacks(mAnimator);
		ViewParent parent = getParent();
		if (parent != null) {
			// Keeps ancestor views from intercepting the rest of this gesture.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void pullTo(float y) {
		// FRICTION halves the finger's travel: 150 px down from mStartY pulls the header 75 px,
		// which with a loading height of 90 is still PULLING; 180 px gives 90 and
		// RELEASE_TO_REFRESH.
		int distance = Math.round((y - mStartY) / FRICTION);
		// Moving back past the starting point is clamped to 0, so the pull never scrolls the other
		// way.
		distance = Math.max(0, mPullFromStart ? distance : -distance);
		scrollTo(0, mPullFromStart ? -distance : distance);
		int state = distance >= mLoadingHeight ? RELEASE_TO_REFRESH : PULLING;
		// The loading view's text changes only when the threshold is crossed, not on every move.
		if (state != mState) {
			mState = state;
			LoadingLayout layout = mPullFromStart ? mHeader : mFooter;
			if (state == RELEASE_TO_REFRESH) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
		}
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mBlocking = false;
	}

	/**
	 * Returns true once a drag or block has begun, taking the rest of the gesture away from the
	 * content.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !mBlocking) {
				startDragIfNeeded(ev);
			}
			return mDragging || mBlocking;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// Reached when no child kept the down; during a refresh the gesture is kept only when
			// scrolling while refreshing is off.
			if (mState == REFRESHING) {
				return !mScrollingWhileRefreshing;
			}
			// Otherwise the gesture is kept only if a pull is possible now in some direction.
			return canPull(true) || canPull(false);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !mBlocking) {
				startDragIfNeeded(ev);
			}
			if (mDragging) {
				pullTo(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBlocking = false;
			if (mDragging) {
				mDragging = false;
				// A cancel never starts a refresh, even past the threshold; anything short of a
				// release there scrolls back through onRefreshComplete.
				if (mState == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefreshing(mPullFromStart, true);
				} else {
					onRefreshComplete();
				}
			}
			return true;
		default:
			return false;
		}
	}

}
