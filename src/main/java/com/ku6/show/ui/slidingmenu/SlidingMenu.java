/*
 * Lays out a full-width content view over a left menu and an optional right menu, each menu as
 * wide as the view minus mBehindOffset, and opens a menu by shifting the content with translationX
 * (mOffset). open changes the state (closed, left open, right open) at once, while the offset
 * follows either by an instant jump or by a Scroller animation posted frame by frame. Touch starts
 * a horizontal drag on the content, moves mOffset within clamp, and on release settleState picks
 * the end state from fling speed or distance. dispatchDraw adds an optional fade over the
 * uncovered menu strip and a shadow at the content edge.
 */
package com.ku6.show.ui.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 侧滑菜单：内容视图(above)在最上层，左菜单(behind)和可选的右菜单(secondary)在下面。
 * 菜单打开时内容移到一边，留下 behindOffset 宽的一条内容。
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * LEFT allows only the left menu and LEFT_RIGHT the right one too; TOUCHMODE_FULLSCREEN lets a
	 * drag on closed content open a menu, and any other touch mode does not.
	 */
	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int CLOSED = 0;
	private static final int OPEN_LEFT = 1;
	private static final int OPEN_RIGHT = 2;
	private static final int DURATION = 250;

	private View mAbove;
	private View mBehind;
	private View mSecondary;
	private Drawable mShadow;
	private Drawable mSecondaryShadow;
	private int mShadowWidth;
	/**
	 * Width of content left showing when a menu is open; menu width is getWidth() minus this, e.g.
	 * 1080 − 180 = 900 px.
	 */
	private int mBehindOffset;
	private int mTouchMode;
	private int mMode = LEFT;
	private int mState = CLOSED;
	// 内容的水平位移：>0 露出左菜单，<0 露出右菜单
	private int mOffset;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private final Paint mFadePaint = new Paint();
	/**
	 * DecelerateInterpolator makes open and close animations slow down near their end.
	 */
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * 400dp per second in pixels, compared with the release velocity in settleState.
	 */
	private final int mMinFling;
	private VelocityTracker mVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;
	/**
	 * Whether the down landed on the content's visible span; drags and tap-to-close start only
	 * from there.
	 */
	private boolean mTouchOnContent;

	/**
	 * Applies the Scroller's current x as the offset each frame and posts itself again until
	 * finished.
	 */
	private final Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setOffset(mScroller.getCurrX());
				postOnAnimation(this);
			}
		}
	};

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMinFling = (int) (400 * getResources().getDisplayMetrics().density);
	}

	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		addView(view);
		// Reapplies the current offset so the new content takes the translation, and the menus
		// their visibility, at once.
		setOffset(mOffset);
	}

	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		// Index 0 keeps the menu under the content, since later children draw on top.
		addView(view, 0);
		setOffset(mOffset);
	}

	/** 加载布局作为右菜单，替换原有的右菜单 */
	public void setSecondaryMenu(int layoutResId) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
	}

	public void setSecondaryMenu(View view) {
		if (mSecondary != null) {
			removeView(mSecondary);
		}
		mSecondary = view;
		// The right menu goes after the left one but before the content, which is appended at the
		// end.
		addView(view, mBehind != null ? 1 : 0);
		setOffset(mOffset);
	}

	public View getSecondaryMenu() {
		return mSecondary;
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		if (child == mAbove) {
			child.setTranslationX(0);
			mAbove = null;
		} else if (child == mBehind) {
			mBehind = null;
		} else if (child == mSecondary) {
			mSecondary = null;
		}
		if ((mState == OPEN_LEFT && mBehind == null) || (mState == OPEN_RIGHT && mSecondary == null)) {
			open(CLOSED, false);
		}
	}

	public void setShadowDrawable(int resId) {
		mShadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setMode(int mode) {
		// Leaving LEFT_RIGHT snaps an open right menu shut.
		mMode = mode;
		if (mode != LEFT_RIGHT && mState == OPEN_RIGHT) {
			open(CLOSED, false);
		}
	}

	public boolean isMenuShowing() {
		return mState != CLOSED;
	}

	public boolean isSecondaryMenuShowing() {
		return mState == OPEN_RIGHT;
	}

	public void showContent() {
		open(CLOSED, true);
	}

	public void showMenu(boolean animate) {
		// Ignored when there is no left menu.
		if (mBehind != null) {
			open(OPEN_LEFT, animate);
		}
	}

	public void showSecondaryMenu(boolean animate) {
		if (mSecondary != null && mMode == LEFT_RIGHT) {
			open(OPEN_RIGHT, animate);
		}
	}

	/**
	 * Any open menu, left or right, is closed; when closed, the left menu is opened.
	 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu(true);
		}
	}

	/**
	 * Never negative, even when mBehindOffset exceeds the width.
	 */
	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/**
	 * OPEN_LEFT gives +menu width, OPEN_RIGHT gives −menu width, CLOSED gives 0.
	 */
	private int targetOffset() {
		return mState == OPEN_LEFT ? getMenuWidth() : mState == OPEN_RIGHT ? -getMenuWidth() : 0;
	}

	// 状态立即改变，位移可以动画过去
	private void open(int state, boolean animate) {
		mState = state;
		mScroller.abortAnimation();
		removeCallbacks(mAnimator);
		int to = targetOffset();
		if (animate && to != mOffset) {
			mScroller.startScroll(mOffset, 0, to - mOffset, 0, DURATION);
			// Reapplies visibility for the new state before the first frame: going to OPEN_RIGHT
			// from 0, the right menu becomes visible while the offset is still 0.
			setOffset(mOffset);
			postOnAnimation(mAnimator);
		} else {
			setOffset(to);
		}
	}

	private void setOffset(int offset) {
		mOffset = offset;
		if (mAbove != null) {
			mAbove.setTranslationX(offset);
		}
		if (mBehind != null) {
			// A menu is visible only on its own side of the content, or at offset 0 while its
			// state is open; the other menu is hidden so it cannot show through.
			mBehind.setVisibility(offset > 0 || (offset == 0 && mState == OPEN_LEFT) ? VISIBLE : INVISIBLE);
		}
		if (mSecondary != null) {
			mSecondary.setVisibility(offset < 0 || (offset == 0 && mState == OPEN_RIGHT) ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	/**
	 * Limits dragging to menus that exist: with only a left menu 900 wide, a drag to −300 stays at
	 * 0 and one to 1000 stops at 900.
	 */
	private int clamp(int offset) {
		int max = mBehind != null ? getMenuWidth() : 0;
		int min = mSecondary != null && mMode == LEFT_RIGHT ? -getMenuWidth() : 0;
		return Math.max(min, Math.min(max, offset));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The content gets the full width, each menu the menu width, and all the full height,
		// whatever their layout params say.
		int menuWidth = Math.max(0, width - mBehindOffset);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(child == mAbove ? width : menuWidth, MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = getMenuWidth();
		if (mAbove != null) {
			mAbove.layout(0, 0, width, height);
		}
		if (mBehind != null) {
			mBehind.layout(0, 0, menuWidth, height);
		}
		if (mSecondary != null) {
			mSecondary.layout(width - menuWidth, 0, width, height);
		}
		// After a layout, such as a width change, an idle menu snaps to the offset for its state;
		// during a drag or animation the offset is left alone.
		if (!mDragging && mScroller.isFinished()) {
			setOffset(targetOffset());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOffset == 0 || mAbove == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		int menuWidth = getMenuWidth();
		// 菜单越接近关闭越暗
		if (mFadeEnabled && menuWidth > 0) {
			// Fraction open from 0 to 1: with menu width 900, offset 450 and fade degree 0.6, the
			// alpha is (int)(255 × 0.6 × 0.5) = 76.
			float open = Math.min(1f, Math.abs(mOffset) / (float) menuWidth);
			int alpha = (int) (255 * mFadeDegree * (1f - open));
			if (alpha > 0) {
				mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
				if (mOffset > 0) {
					// The strip from 0 to mOffset is the part of the left menu not covered by the
					// content.
					canvas.drawRect(0, 0, mOffset, height, mFadePaint);
				} else {
					canvas.drawRect(width + mOffset, 0, width, height, mFadePaint);
				}
			}
		}
		// 阴影画在内容的边上
		Drawable shadow = mOffset > 0 ? mShadow : mSecondaryShadow;
		if (shadow != null && mShadowWidth > 0) {
			// The shadow sits just outside the content's left edge for the left menu and just
			// outside its right edge for the right menu.
			if (mOffset > 0) {
				shadow.setBounds(mOffset - mShadowWidth, 0, mOffset, height);
			} else {
				shadow.setBounds(width + mOffset, 0, width + mOffset + mShadowWidth, height);
			}
			shadow.draw(canvas);
		}
	}

	private boolean onContent(float x) {
		// Visible span of the shifted content, in this view's coordinates.
		return mAbove != null && x >= mOffset && x < mOffset + getWidth();
	}

	/**
	 * An open menu can always be dragged; closed content only in fullscreen touch mode, and only
	 * toward a menu that exists: dx > 0 needs the left menu, dx < 0 the right menu in LEFT_RIGHT
	 * mode.
	 */
	private boolean canDrag(float dx) {
		if (mState != CLOSED) {
			return true;
		}
		if (mTouchMode != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		return dx > 0 ? mBehind != null : mSecondary != null && mMode == LEFT_RIGHT;
	}

	private void startDragIfNeeded(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Needs a move past the slop, more horizontal than vertical, and allowed by canDrag.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
			mDragging = true;
			mLastX = ev.getX();
			mScroller.abortAnimation();
			removeCallbacks(mAnimator);
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mTouchOnContent = onContent(mDownX);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// 菜单打开时点在内容条上：由本视图处理（点击关闭或拖动）
			return mState != CLOSED && mTouchOnContent;
		case MotionEvent.ACTION_MOVE:
			// Drags start only from a down that landed on the content.
			if (!mDragging && mTouchOnContent) {
				startDragIfNeeded(ev);
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Obtained lazily and fed every event, the down included, until up or cancel recycles it.
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// Keeps the gesture only on the content, and only if a menu is open or fullscreen mode
			// could open one.
			return mTouchOnContent && (mState != CLOSED || mTouchMode == TOUCHMODE_FULLSCREEN);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mTouchOnContent) {
				startDragIfNeeded(ev);
			}
			if (mDragging) {
				// The offset follows the finger from the last move, truncated to whole pixels and
				// clamped to the menus that exist.
				setOffset(clamp(mOffset + (int) (ev.getX() - mLastX)));
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				// Pixels per second, the same unit as mMinFling.
				mVelocity.computeCurrentVelocity(1000);
				open(settleState(mVelocity.getXVelocity()), true);
			} else if (mState != CLOSED && mTouchOnContent) {
				showContent();
			}
			recycleVelocity();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// mState does not change while dragging, so a cancel animates back to the state
				// held before the drag.
				open(mState, true);
			}
			recycleVelocity();
			break;
		default:
			break;
		}
		return true;
	}

	// 松手后：快速甩动看方向，否则超过一半就打开
	private int settleState(float velocity) {
		int half = getMenuWidth() / 2;
		if (Math.abs(velocity) > mMinFling) {
			if (mOffset > 0) {
				return velocity > 0 ? OPEN_LEFT : CLOSED;
			}
			if (mOffset < 0) {
				return velocity < 0 ? OPEN_RIGHT : CLOSED;
			}
			// A fling with the content at rest leaves no side to settle toward, so the menu ends
			// closed.
			return CLOSED;
		}
		return mOffset > half ? OPEN_LEFT : mOffset < -half ? OPEN_RIGHT : CLOSED;
	}

	private void recycleVelocity() {
		if (mVelocity != null) {
			mVelocity.recycle();
			mVelocity = null;
		}
	}

}
