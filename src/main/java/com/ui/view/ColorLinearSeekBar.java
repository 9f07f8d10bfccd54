/*
 * Draws a horizontal hue bar as a rounded strip filled with a 36-stop gradient, plus a white
 * vertical indicator line, and turns touches into fully opaque colors for a listener. Position and
 * color are kept in two fields. Touches and setProgress compute currColor from an x position,
 * while every onDraw recomputes progress from currColor, so the indicator is drawn where the
 * current color's hue maps back onto the width. Width and height are set in onMeasure and must be
 * known before touches or setProgress give meaningful positions.
 */
package com.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import sdk.util.ColorUtil;

/**
 * <色相选择条自定义控件>
 */
@SuppressLint("DrawAllocation")
public class ColorLinearSeekBar extends View {
    
    private int height;
    private int width;
    /**
     * Thickness of the colored strip, half the view height; the indicator line still spans the
     * full height.
     */
    private int progressHigh;
    /**
     * Indicator x position in pixels, kept within 0..width and overwritten from currColor on each
     * draw.
     */
    private int progress;
    private LinearGradient linearGradient;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mPaintLoc = new Paint(Paint.ANTI_ALIAS_FLAG);
    // R、G、B颜色的 Shader数组
    private int[] mSeekBarColors = new int[36];
    public int num = 36;
    public int[] colorArray = new int[num];
    
    /**
     * calLocation places the first indicator from this value before any touch.
     */
    public int currColor = Color.argb(255, 235, 235, 235);
    // 透明度
    private int alpha = 255;
    
    private long startTime;
    /**
     * Minimum gap in milliseconds between two onSendMessage callbacks during a drag.
     */
    private static final long CONTROL_INTERVAL = 200;
    
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    
    public ColorLinearSeekBar(Context context) {
        this(context, null);
    }
    
    public ColorLinearSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaintLoc.setColor(0xffffffff);
        mPaintLoc.setStrokeWidth(6);
        mPaintLoc.setStyle(Paint.Style.STROKE);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        progressHigh = (int) (height * 0.5);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calLocation();
        // Hue steps of 360 / 36 = 10 degrees give stops at 0, 10, ..., 340 for the first 35
        // entries. The last entry repeats the first, so the right edge returns to the starting
        // hue, matching position2RGB, where x = width gives hue 360.
        for (int w = 0; w < num - 1; w++) {
            colorArray[w] = ColorUtil.HSL2RGB(new double[]{360.0 / num * w, 1, 1});
        }
        colorArray[num - 1] = colorArray[0];
        // R、G、B的Shader赋值
        for (int i = 0; i < num; i++) {
            mSeekBarColors[i] = Color.argb(alpha,
                                            Color.red(colorArray[i]),
                                           Color.green(colorArray[i]),
                                            Color.blue(colorArray[i]));
        }
        // R、G、B进度条线性渐变
        linearGradient = new LinearGradient(0, 0, width, 0, mSeekBarColors, null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        // 设置圆角矩形
        RectF rect = new RectF(0,  (height - progressHigh) / 2, width,  height - ((height - progressHigh) / 2));
        canvas.drawRoundRect(rect, 10,10, mPaint);
        // 画进度条上的指示线
        canvas.drawLine(progress, 0, progress, height, mPaintLoc);
    }
    
    /**
     * <进度条的移动>
     */
    public void setProgress(int progress) {
        // The argument is an offset from the current position, not an absolute one; zero does
        // nothing and sends no callback. Example: width 360, position 300 and offset 100 give 400,
        // which is clamped to 360.
        if (progress != 0) {
            int aimX = this.progress + progress;
            if (aimX < 0) {
                this.progress = 0;
            } else if (aimX > width) {
                this.progress = width;
            } else {
                this.progress = aimX;
            }
            doRefreshProgress(this.progress);
        }
    }
    
    public int getProgress() {
        return this.progress;
    }
    
    // 刷新控件
    private void doRefreshProgress(int aimX) {
        // The color is converted first so the listener receives the new color; the redraw queued
        // by invalidate then re-derives the indicator position from that color.
        currColor = position2RGB(aimX);
        invalidate();
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onColorChanged(this, currColor);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch x is clamped to 0..width, so dragging past either edge gives the end hue.
        int aimX = Math.max(0, Math.min(width, (int) event.getX()));
        switch (event.getAction()) {
            // There is no break here, so a down event also runs the move branch. Since startTime
            // was just reset, the elapsed time is about zero and onSendMessage is not fired on the
            // initial touch.
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
            case MotionEvent.ACTION_MOVE:
                long nowTime = System.currentTimeMillis();
                // onColorChanged fires on every down and move, while onSendMessage below is
                // throttled to at most once per CONTROL_INTERVAL.
                doRefreshProgress(aimX);
                if (mOnSeekBarChangeListener != null
                        && (nowTime - startTime) > CONTROL_INTERVAL) {
                    startTime = nowTime;
                    mOnSeekBarChangeListener.onSendMessage(this, currColor);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onColorChangedTop(this, currColor);
                }
                break;
            default:
                break;
        }
        // Every event is consumed so this view keeps receiving the moves and the up of a gesture
        // it began.
        return true;
    }
    
    public void setCurrColor(int color) {
        // This only redraws and makes no listener callback, so setting the color from outside does
        // not echo back as a change.
        if (currColor != color) {
            currColor = color;
            invalidate();
        }
    }
    
    /**
     * <移动点在控件的位置转换成RGB的颜色值>
     */
    private int position2RGB(int aimX) {
        int newColor = 0;
        // Maps x linearly onto a hue in degrees: with width 720, x = 180 gives 180 / 720 * 360 =
        // 90. The other two components are fixed at 1 as in the gradient stops, and the result is
        // forced to alpha 255.
        double[] chan = {aimX * 1.0d / width * 360, 1, 1};
        int tran = ColorUtil.HSL2RGB(chan);
        newColor = Color.argb(255, Color.red(tran), Color.green(tran), Color.blue(tran));
        return newColor;
    }
    
    /**
     * <RGB的颜色值转换成移动点在控件的位置>
     */
    private void calLocation() {
        double[] chan = ColorUtil.RGB2HSL(currColor);
        // The inverse of position2RGB: a hue of 90 on a width of 720 gives 90 / 360 * 720 = 180,
        // truncated to an int.
        progress = (int) (chan[0] / 360 * width);
    }
    
    /**
     * onColorChanged is called on every update, onSendMessage is throttled during a drag, and
     * onColorChangedTop is called once on lift.
     */
    public interface OnSeekBarChangeListener {
        
        void onColorChanged(ColorLinearSeekBar seekBar, int color);
        
        void onColorChangedTop(ColorLinearSeekBar seekBar, int color);
        
        void onSendMessage(ColorLinearSeekBar seekBar, int color);
    }
    
    public void setmOnSeekBarChangeListener(OnSeekBarChangeListener mOnSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
    }
}
