/*
 * Circle whose fill color setColor changes either at once or by an animated ARGB blend from the
 * current color.
 */
package com.ui.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对话框顶部的圆形色块，颜色随对话框类型（蓝、黄、红）变化，可渐变过渡。
 */
public class DialogCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;

    public DialogCircleView(Context context) {
        super(context);
    }

    public DialogCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int newColor, boolean anim) {
        // No animation on the first set, while color is still 0, or when the color is unchanged; a
        // color value of 0 counts as unset.
        if (anim && color != 0 && color != newColor) {
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), color, newColor);
            animator.addUpdateListener(a -> {
                // Each frame stores the blended value so onDraw paints it.
                color = (int) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            color = newColor;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
