/*
 * BlePanel variant whose highlight stays after release, with layout and images unchanged from
 * BlePanel.
 */
package com.renvinix.ixvizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 零火智能开关
 *
 */
public class BleZeroFireSwi extends BlePanel {

	public BleZeroFireSwi(Context context) {
		super(context);
	}

	public BleZeroFireSwi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BleZeroFireSwi(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * ACTION_UP reports current-1 but neither resets current nor schedules the delayed redraw. The
	 * last hit region therefore stays drawn until a later touch lands on another region.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int status = event.getAction();
		float x = event.getX(), y = event.getY();
		switch (status) {
		case MotionEvent.ACTION_DOWN:
			// 判断在哪一个部分按下
			calPoint(x, y);
			// 绘制
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			calPoint(x, y);
			invalidate();
			if (onBlePanelViewTouchListener != null) {
				onBlePanelViewTouchListener.onClick(current - 1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			calPoint(x, y);
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
