/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), the outside UI library that
 * slides a menu layout in from the left of an activity. No registry serves it. This small view
 * does what MainActivity uses: attached to an activity it takes the activity's content into
 * itself and lays the inflated menu layout over it, so the menu's views are found through both
 * this view and the activity. The menu stays hidden until toggle() shows it; the content beside
 * an open menu is dimmed, and a tap there closes the menu. With TOUCHMODE_MARGIN a drag from the
 * left edge opens it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

	/** The menu comes in from the left edge, the only side this stand-in has. */
	public static final int LEFT = 0;

	/** Only a drag that starts in the margin at the menu's edge opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;

	/** The menu is attached around the activity's window content. */
	public static final int SLIDING_WINDOW = 0;

	/** Width of the edge strip that starts a drag in TOUCHMODE_MARGIN, in dp. */
	private static final int MARGIN_DP = 24;

	/** The activity's content, taken in by attachToActivity. */
	private View mAbove;
	private View mMenu;
	private boolean mShowing;

	/** Whether a drag from the left edge opens the menu. */
	private boolean mMarginDrag;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private float mFadeDegree;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private boolean mEdgeDrag;
	private boolean mCloseOnUp;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalArgumentException("SlidingMenu mode must be LEFT");
		}
	}

	public void setTouchModeAbove(int mode) {
		mMarginDrag = mode == TOUCHMODE_MARGIN;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The content stays visible this wide beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How much the content beside the open menu is darkened, from 0 (not at all) to 1 (black). */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	/**
	 * Moves the activity's content view into this view and puts this view in its place. Call it
	 * after setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		mAbove = content.getChildAt(0);
		content.removeView(mAbove);
		addView(mAbove);
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into this view, hidden. */
	public void setMenu(int layoutResId) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		// Touches on the menu that none of its views take must not reach the content below.
		mMenu.setClickable(true);
		mMenu.setVisibility(GONE);
		addView(mMenu);
	}

	/** Shows the menu when it is hidden, hides it when it is shown. */
	public void toggle() {
		mShowing = !mShowing;
		mMenu.setVisibility(mShowing ? VISIBLE : GONE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		if (mShowing) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mAbove.layout(0, 0, mAbove.getMeasuredWidth(), mAbove.getMeasuredHeight());
		if (mShowing) {
			mMenu.layout(0, 0, mMenu.getMeasuredWidth(), mMenu.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == mAbove && mShowing && mFadeDegree > 0f) {
			// The menu is drawn over the left part, so only the content beside it shows dimmed.
			canvas.drawColor(Color.argb((int) (mFadeDegree * 255), 0, 0, 0));
		} else if (child == mMenu) {
			int menuWidth = menuWidth();
			mShadowDrawable.setBounds(menuWidth, 0, menuWidth + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached for touches that no child took, and for the rest of a gesture taken over here.
		return handleTouch(event) || mEdgeDrag || mCloseOnUp;
	}

	/** Returns true once the gesture belongs to the menu. */
	private boolean handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mEdgeDrag = !mShowing && mMarginDrag && mDownX <= mMarginWidth;
			mCloseOnUp = mShowing && mDownX >= menuWidth();
			return mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			if (mEdgeDrag && event.getX() - mDownX > mTouchSlop) {
				mEdgeDrag = false;
				toggle();
				return true;
			}
			return mCloseOnUp;
		case MotionEvent.ACTION_UP:
			if (mCloseOnUp) {
				mCloseOnUp = false;
				toggle();
				return true;
			}
			mEdgeDrag = false;
			return false;
		default:
			mEdgeDrag = false;
			mCloseOnUp = false;
			return false;
		}
	}

	private int menuWidth() {
		return Math.max(0, getMeasuredWidth() - mBehindOffset);
	}
}
