/*
 * Draws a filled circle of the set color, centered and as large as the view's shorter side allows;
 * with elevation on, a translucent dark disc is drawn first and the colored circle shrinks so a
 * ring shows around it.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形色块，显示当前灯光颜色；setElevation(true) 时带浅色描边阴影。
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private boolean elevation;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        // Setters invalidate so the change appears on the next draw.
        invalidate();
    }

    public void setElevation(boolean elevation) {
        this.elevation = elevation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        if (elevation) {
            shadow.setColor(0x33000000);
            canvas.drawCircle(cx, cy, r, shadow);
            // The inner circle keeps 90% of the radius: a 100 px wide view gives r 50, leaving a
            // ring from 45 to 50.
            r -= r / 10;
        }
        paint.setColor(color);
        canvas.drawCircle(cx, cy, r, paint);
    }
}
