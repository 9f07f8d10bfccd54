/*
 * Draws a square view holding a filled circle shaded top to bottom from upColor to btmColor, with
 * an outer ring drawn only when checked. onSizeChanged derives both radii from the width, and
 * onDraw centres the circle and builds a new gradient on each frame. Touches report taps and moves
 * through the listener. A tap only checks the view, never unchecks it, and does nothing until
 * setEnable(true) has been called.
 */
package com.renvinix.ixvizo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("DrawAllocation")
public class CircleGradientView extends View {

	private int upColor;
	private int btmColor;
	private int radius;
	private int mWidth;
	private int mHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixel gap kept above the outer ring; also taken off the width when sizing the ring.
	 */
	private int defaultPadding = 2;
	private int outCircleColor = Color.parseColor("#1fa1f5");// 外层圆圈颜色
	private int outRadius;
	private boolean isChecked;
	/**
	 * Starts false, so taps are ignored until setEnable(true).
	 */
	private boolean isEnable;

	public CircleGradientView(Context context) {
		this(context, null);
	}

	public CircleGradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);// 设置实心

		paintOut.setAntiAlias(true);
		paintOut.setDither(true);
		paintOut.setColor(outCircleColor);// 设置颜色
		paintOut.setStyle(Paint.Style.STROKE);// 设置空心
		paintOut.setStrokeWidth(2);

		// 设置颜色
		upColor = Color.RED;
		btmColor = Color.BLUE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = w;
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// With width 100, outRadius = (100 − 2) / 2 − 2 = 47 and radius = (int)(47 × 0.75) = 35,
		// leaving 12px between the circle and the ring.
		outRadius = (w - defaultPadding) / 2 - 2;
		radius = (int) (outRadius * 0.75);
	}

	/**
	 * 设置颜色
	 */
	public void setColor(int upColor, int btmColor, int outCircleColor) {
		this.upColor = upColor;
		this.btmColor = btmColor;
		this.outCircleColor = outCircleColor;
		invalidate();
	}

	/**
	 * 设置是否选中
	 */
	public void setChecked(boolean isChecked) {
		// Redraws only when the state actually changes.
		if (this.isChecked != isChecked) {
			this.isChecked = isChecked;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 设置抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// The draw filter set above adds anti-aliasing and bitmap filtering to every paint drawn
		// on this canvas.
		canvas.save();
		// Moves the origin to the circle centre; for width 100 that is (50, 49).
		canvas.translate(mWidth / 2, defaultPadding + outRadius);
		// The gradient spans exactly the inner circle's height; CLAMP holds the end colours beyond
		// it.
		LinearGradient linearGradient = new LinearGradient(0, -radius, 0, radius, new int[] { upColor, btmColor }, null,
				Shader.TileMode.CLAMP);
		paint.setShader(linearGradient);
		canvas.drawCircle(0, 0, radius, paint);
		// 绘制外层圆圈
		paintOut.setColor(outCircleColor);
		// The ring colour is applied on each draw, so a colour passed to setColor shows on the
		// next redraw; the ring uses a 2px stroke.
		if (isChecked) {
			canvas.drawCircle(0, 0, outRadius, paintOut);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Taps on a disabled view are consumed but change nothing. An enabled tap checks the
			// view, which stays checked on further taps, and hands both gradient colours to the
			// listener.
			if (isEnable) {
				setChecked(true);
				if (null != mOnCircleGradientViewClickListener) {
					mOnCircleGradientViewClickListener.onClick(this, upColor, btmColor);
				}
			}
			break;
		// Moves reach the listener whether or not the view is enabled.
		case MotionEvent.ACTION_MOVE:
			if (null != mOnCircleGradientViewClickListener) {
				mOnCircleGradientViewClickListener.onCircleGradientViewMove();
			}
			break;
		}
		// Returning true for every action, DOWN included, is what lets MOVE and UP arrive here.
		return true;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;

	}

	private OnCircleGradientViewClickListener mOnCircleGradientViewClickListener;

	public void setmOnCircleGradientViewClickListener(OnCircleGradientViewClickListener mOnCircleGradientViewClickListener) {
		this.mOnCircleGradientViewClickListener = mOnCircleGradientViewClickListener;
	}

	/**
	 * 点击事件接口
	 */
	public interface OnCircleGradientViewClickListener {
		void onClick(View gradientView, int upColor, int btmColor);

		void onCircleGradientViewMove();
	}

}
