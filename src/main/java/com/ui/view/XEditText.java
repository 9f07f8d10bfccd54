/*
 * Extends EditText so that a touch released over the right or left compound drawable calls a
 * registered listener instead of the normal touch handling. onTouchEvent reads the listeners on
 * each ACTION_UP and tries the right drawable before the left. Every other event, and any release
 * that hits neither drawable, goes on to EditText.
 */
package com.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {
	private DrawableRightListener mRightListener;
	private DrawableLeftListener mLeftListener;
    /**
     * Indices into the four-element array from getCompoundDrawables, which Android orders left,
     * top, right, bottom.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

	public XEditText(Context context) {
		super(context);
	}

	public void setDrawableLeftListener(DrawableLeftListener listener) {
		mLeftListener = listener;
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		mRightListener = listener;
	}

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true only when a drawable listener consumes the release; every other path
        // overwrites it with the superclass result.
        boolean result = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (mRightListener != null) {
            	 Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                 // With a view 500 wide and a drawable 40 wide, a view-relative X of 460 or more
                 // counts as a hit.
                 if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                     mRightListener.onDrawableRightClick(this);
                     break;
                 }
            }
            if (mLeftListener != null) {
           	 Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                // A hit means the view-relative X lies within the left drawable's width: with a
                // 40-wide drawable, any X from 0 to 40 counts.
                if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {
                    mLeftListener.onDrawableLeftClick(this);
                    break;
                }
           }
        // A release that matches neither drawable falls through into default, so EditText still
        // handles it.
        default:
            result = super.onTouchEvent(event);
            break;
        }
        return result;
    }

	public interface DrawableRightListener {
		void onDrawableRightClick(View view);
	}

	public interface DrawableLeftListener {
		void onDrawableLeftClick(View view);
	}
}
