/*
 * A view that plays a looping frame animation, built from drawable resources, as its background.
 * It forwards down, up and move touches to an optional listener. setupItems must run before
 * startAnimation, stopAnimation or any touch, since all of them use the AnimationDrawable it
 * creates. When isUpStop is set, pressing starts the animation and releasing or cancelling stops
 * it.
 */
package com.renvinix.znlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FrameView extends View {

	public interface OnTouchMoveListener {
		public void onDownEvent(MotionEvent event);
		public void onUpEvent(MotionEvent event);
		public void onMoveEvent(MotionEvent event);
	}
	
	Context mContext;
	AnimationDrawable mAnimationDrawable;
	Drawable mDrawable;
	private boolean isUpStop;

	public FrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public FrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FrameView(Context context) {
		super(context);
		mContext = context;
	}

	public void setupItems(int durtion, boolean isUpStop, int... resId) {
		this.isUpStop = isUpStop;
		mAnimationDrawable = new AnimationDrawable();
		// Every frame gets the same duration in milliseconds, and frames play in argument order.
		for (int i = 0; i < resId.length; i++) {
			mDrawable = getResources().getDrawable(resId[i]);
			mAnimationDrawable.addFrame(mDrawable, durtion);
		}
		// Loops until stopped instead of halting on the last frame.
		mAnimationDrawable.setOneShot(false);
		setBackgroundDrawable(mAnimationDrawable);
	}

	public void startAnimation() {
		if (!mAnimationDrawable.isRunning()) {
			mAnimationDrawable.start();
		}
	}

	public void stopAnimation() {
		if (mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isUpStop) {
				mAnimationDrawable.start();
			}
			if (onTouchMoveListener != null) {
				onTouchMoveListener.onDownEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel is handled like up, so the listener always sees a release that ends the gesture.
		case MotionEvent.ACTION_CANCEL:
			if (isUpStop) {
				mAnimationDrawable.stop();
			}
			if (onTouchMoveListener != null) {
				onTouchMoveListener.onUpEvent(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (onTouchMoveListener != null) {
				onTouchMoveListener.onMoveEvent(event);
			}
			
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private OnTouchMoveListener onTouchMoveListener;

	public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
		this.onTouchMoveListener = onTouchMoveListener;
	}

}
