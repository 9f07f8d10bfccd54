/*
 * Draws a grey ring with a green arc over it showing progress from 0 to 100, derived from a height
 * passed to setVisiableHeight. The height is mapped onto the span between DELAY_HEIGHT and
 * MAX_HEIGHT, clamped and stored, and invalidate makes onDraw redraw the arc.
 */
package com.renvinix.znlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvinix.znlib.util.DisplayUtil;

public class CirleView extends View {

    private RectF oval = new RectF();

    private String textProgress = null;

    private int ringColor;

    private int progressColor;

    private int textColor;

    private int textSize;

	private int progress;

	private int ringWidth;

    private final Paint paint = new Paint();

	/**
	 * Heights at or below 50 dp give zero progress; at MAX_HEIGHT the arc is a full circle.
	 */
	private static final int DELAY_HEIGHT = DisplayUtil.dip2px(50);
	public static final int MAX_HEIGHT = DisplayUtil.dip2px(60);

    public CirleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint.setAntiAlias(true);
        this.ringWidth = DisplayUtil.dip2px(2);
        this.ringColor = Color.rgb(180, 180, 180);
        this.progressColor = Color.rgb(146, 230, 108);
        this.textColor = Color.rgb(203, 203, 203);
        this.textSize = 30;
    }

    public CirleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CirleView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // Radius is six times the ring width, so the default 2 dp ring gives a 12 dp radius
        // centred in the view.
        int radios = this.ringWidth * 6;

        // 画外面圆环
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.ringColor);
        this.paint.setStrokeWidth(this.ringWidth);
        canvas.drawCircle(centerX, centerY, radios, this.paint);

        // 画进度
        this.oval.set(centerX - radios, centerY - radios, centerX + radios, centerY + radios);
        this.paint.setColor(this.progressColor);
        // Starts at 270 degrees, the top of the circle, and sweeps clockwise; multiplying before
        // dividing keeps integer precision, so progress 25 sweeps 90 degrees.
        canvas.drawArc(this.oval, 270, this.progress * 360 / 100, false, this.paint);

    }

	public void setVisiableHeight(int height){
		if(height > DELAY_HEIGHT){
			// Maps the 10 dp span above DELAY_HEIGHT to 0..100: a height 5 dp above it gives 50,
			// and heights past MAX_HEIGHT exceed 100 and are clamped by setProgress.
			float progress = (height - DELAY_HEIGHT) * 1f / (MAX_HEIGHT - DELAY_HEIGHT) * 100;
			setProgress((int)progress);
		}else{
			setProgress(0);
		}
	}

	/**
	 * Clamps to 0..100 before storing the value and redrawing.
	 */
	private void setProgress(int progress){
		if(progress < 0){
			progress = 0;
		}
		if(progress > 100){
			progress = 100;
		}
		if (progress < 0 || progress > 100) {
            return;
        }
        this.progress = progress;
        // 重绘面板
        invalidate();
    }

}
