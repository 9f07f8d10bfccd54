/*
 * Draws a camera focus marker over a rectangle: short white segments at its corners plus a centre
 * cross. Callers send messages to the handler returned by getHandler. DRAW, carrying a Rect in
 * obj, stores the geometry, resets the colour to white and redraws. FINISH turns the same paint
 * blue and redraws. onDraw reads the geometry fields written by draw(Rect), so the marker follows
 * whichever Rect arrived last.
 */
package com.renvinix.znlib.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制方形取景屏
 *
 */
public class DrawCaptureRect extends View {
    /**
     * Divisor for segment length: a 200-pixel-wide rect gives 200 / 8 = 25-pixel corner segments.
     */
    private static final int MANY = 8;
    private Paint mPaint;
    private int mwidth;
    private int mheight;
    private int mleft;
    private int mtop;
    private Point center;

    public static final int DRAW = 1;//绘制对焦框
    public static final int FINISH = 2;//绘制结束

    public DrawCaptureRect(Context context) {
        super(context);
        center = new Point();
        initView();
    }

    public DrawCaptureRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        center = new Point();
        initView();
    }

    public DrawCaptureRect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        center = new Point();
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
    }

    /**
     * 绘制四个角
     *
     * @param rect
     */
    public void draw(Rect rect) {
        mPaint.setColor(Color.WHITE);
        mleft = rect.left;
        mtop = rect.top;
        mwidth = rect.right - rect.left;
        mheight = rect.bottom - rect.top;
        // Center is stored separately because onDraw draws the cross after restoring the canvas,
        // outside the rotated frame.
        this.center = new Point(mleft + mwidth / 2, mtop + mheight / 2);
        this.invalidate();
    }

    private void drawLine(Canvas canvas) {
        // Only the two top-edge segments are drawn here; onDraw reuses this by rotating the
        // canvas.
        int weight = mwidth / MANY;
        canvas.drawLine(mleft, mtop, mleft + weight, mtop, mPaint);//左上边
        canvas.drawLine(mleft + mwidth - weight, mtop, mleft + mwidth, mtop, mPaint);//右上边

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save/restore keeps the four 90-degree rotations from affecting the cross drawn
        // afterwards.
        canvas.save();
        //绘制四个角
        for (int i = 0; i < 4; i++) {
            drawLine(canvas);
            canvas.rotate(90, mleft + mwidth / 2, mtop + mheight / 2);
        }
        canvas.restore();
        //绘制 +
        int weight = mwidth / MANY * 2;
        canvas.drawLine(center.x - weight / 2, center.y, center.x + weight / 2, center.y, mPaint);
        canvas.drawLine(center.x, center.y - weight / 2, center.x, center.y + weight / 2, mPaint);
        super.onDraw(canvas);
    }

    /**
     * 将FocusRect颜色设置为完成聚焦后的颜色
     */
    public void setFocusFinishColor() {
        // The blue colour stays until the next draw(Rect) sets white again.
        mPaint.setColor(Color.BLUE);
        this.invalidate();
    }

    /**
     * Messages with a what value other than DRAW or FINISH are ignored; DRAW requires obj to be a
     * Rect or the cast throws.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DRAW:
                    Rect rect = (Rect) msg.obj;
                    draw(rect);
                    break;
                case FINISH:
                    setFocusFinishColor();
                    break;
            }
        }
    };

    /**
     * Overrides View.getHandler so callers get this message handler rather than the view's attach
     * handler.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }
}
