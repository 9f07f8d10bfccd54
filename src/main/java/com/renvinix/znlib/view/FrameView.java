/*
 * Plays a looping frame-by-frame animation as the view's background and forwards every touch to an
 * optional listener. setupItems builds the AnimationDrawable from resource ids and must be called
 * before startAnimation or stopAnimation, which use it without a null check. When setupItems was
 * given isUpStop true, the animation runs only while a finger is down. onTouchEvent consumes every
 * event and never calls super, so the view gets the whole gesture but no View click handling.
 */
package com.renvinix.znlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FrameView extends View {
    AnimationDrawable mAnimationDrawable;
    Drawable mDrawable;
    Context mContext;
    private boolean isUpStop = false;

    public FrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public FrameView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Each frame is shown for durtion milliseconds; a later call replaces the animation and
     * background, and mDrawable ends up holding the last frame.
     */
    public void setupItems(int durtion, boolean isUpStop, int... resId) {
        this.isUpStop = isUpStop;
        mAnimationDrawable = new AnimationDrawable();
        for (int i = 0; i < resId.length; i++) {
            mDrawable = getResources().getDrawable(resId[i]);
            mAnimationDrawable.addFrame(mDrawable, durtion);
        }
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
                if(isUpStop){
                    mAnimationDrawable.start();
                }
                if(onTouchMoveListener != null){
                    onTouchMoveListener.onDownEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(onTouchMoveListener != null){
                    onTouchMoveListener.onMoveEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(isUpStop){
                    mAnimationDrawable.stop();
                }
                if(onTouchMoveListener != null){
                    onTouchMoveListener.onUpEvent(event);
                }
                break;
        }
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    private OnTouchMoveListener onTouchMoveListener;

    public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
        this.onTouchMoveListener = onTouchMoveListener;
    }

    /**
     * Receives the raw events for down, move, and up or cancel.
     */
    public interface OnTouchMoveListener {
        void onDownEvent(MotionEvent event);

        void onUpEvent(MotionEvent event);

        void onMoveEvent(MotionEvent event);
    }
}
