/*
 * Draws a grey ring centred in the view with a green arc over it, whose sweep shows a 0 to 100
 * progress starting from the top and running clockwise. Callers pass a visible height to
 * setVisiableHeight, which maps the band between DELAY_HEIGHT and MAX_HEIGHT onto that progress
 * and redraws.
 */
package com.renvinix.znlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvinix.znlib.common.DisplayUtil;

public class CirleView extends View {
	
	public static final int MAX_HEIGHT = DisplayUtil.dip2px(60);
	private static final int DELAY_HEIGHT = DisplayUtil.dip2px(50);

	@SuppressWarnings("unused")
	private String textProgress = null;

	// 圆环宽度
	private int ringWidth;

	// 圆环颜色
	private int ringColor;

	// 进度条颜色
	private int progressColor;

	// 字体颜色
	private int textColor;

	// 字体大小
	private int textSize;

	// 当前进度
	private int progress;

	private RectF oval = new RectF();

	private final Paint paint = new Paint();

	public CirleView(Context context) {
		this(context, null);
	}

	public CirleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint.setAntiAlias(true);

		ringWidth = DisplayUtil.dip2px(2);

		ringColor = Color.rgb(180, 180, 180);
		progressColor = Color.rgb(146, 230, 108);
		textColor = Color.rgb(203, 203, 203);
		textSize = 30;
	}

	/**
	 * 重写onDraw方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// The radius is six ring widths, so it does not change with the view's size.
		int radios = ringWidth * 6;

		// 画圆圈
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ringColor);
		paint.setStrokeWidth(ringWidth);
		canvas.drawCircle(centerX, centerY, radios, paint);

		oval.set(centerX - radios, centerY - radios, centerX + radios, centerY + radios);
		paint.setColor(progressColor);
		// The sweep uses integer math, so progress 25 gives 25 * 360 / 100 = 90 degrees, a quarter
		// ring from the top.
		canvas.drawArc(oval, -90, progress * 360 / 100, false, paint);

	}

	public void setVisiableHeight(int height) {
		if (height > DELAY_HEIGHT) {
			// Heights at or below DELAY_HEIGHT show nothing. A height halfway between DELAY_HEIGHT
			// and MAX_HEIGHT gives 50, and heights past MAX_HEIGHT give over 100, which
			// setProgress clamps.
			float percent = 1.0F * (height - DELAY_HEIGHT) / (MAX_HEIGHT - DELAY_HEIGHT) * 100;
			setProgress((int) percent);
		} else {
			setProgress(0);
		}
	}

	/**
	 * 设置进度
	 */
	private void setProgress(int progress) {
		// Out-of-range values are clamped rather than ignored, so the arc stays full once the
		// height passes MAX_HEIGHT.
		if (progress < 0) {
			progress = 0;
		}

		if (progress > 100) {
			progress = 100;
		}
		if (progress >= 0 && progress <= 100) {
			this.progress = progress;
			invalidate();
		}
	}
}
