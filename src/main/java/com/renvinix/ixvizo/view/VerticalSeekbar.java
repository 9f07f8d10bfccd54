/*
 * Draws a vertical slider and turns touches on it into a whole-number progress value. The value
 * runs from min at the top to max at the bottom. onMeasure fixes the view size, the track width
 * and a top-to-bottom gradient paint. onDraw clamps progress into [min, max], paints the rounded
 * track and then the thumb bitmap, and stores the thumb radius and travel height that onTouchEvent
 * then uses to map a touch Y back to progress. The listener hears each change during a drag and
 * hears again when the finger lifts.
 */
package com.renvinix.ixvizo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.talritra.ixvizo.R;
import com.renvinix.znlib.util.LogUtils;

@SuppressLint("DrawAllocation")
public class VerticalSeekbar extends View
{
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mPaintThumb = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int width;

    private int height;

    private float progressWidth;

    /**
     * Kept in step units; setProgress may store a value outside [min, max], and onDraw clamps it
     * on the next draw.
     */
    private int progress;

    /**
     * Set only in onDraw, so touch events compare against the last drawn value, not the last
     * touch.
     */
    private int lastProgress;

    private Bitmap thumbBp;

    private float maxWidth;

    /**
     * Half the thumb bitmap width, set in each onDraw; onTouchEvent uses it for the top edge of
     * the thumb's travel.
     */
    private float thumbRaduis;

    /**
     * Thumb travel height (view height minus thumb width), set in onDraw and read by onTouchEvent.
     */
    private int progressHight;
    private int min;
    private int max;

    private OnVerticalSeekBarChangeListener onVerticalSeekBarChangeListener;

    /**
     * setProgress divides by this, and getProgress and the listener multiply by it, so callers see
     * raw values while the view works in steps.
     */
    private int DEFAULT_STEP = 1;
    /**
     * the bar colors you want to show,the gradient effect will be shown according to
     * the position of the specific color
     * e.g {Color.WHITE,Color.BLACK} the bar will show a color which top is white
     * and bottom is black with gradient.
     */
    private int[] defaultColors = {Color.parseColor("#FFF6C3"), Color.parseColor("#A78E00")};

    public VerticalSeekbar(Context context)
    {
        this(context, null);
    }


    public VerticalSeekbar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        // Defaults when an attribute is absent: track width 0 (meaning one third of the view),
        // progress 0, max 100, min 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekbar);
        maxWidth = array.getDimension(R.styleable.VerticalSeekbar_max_width, 0);
        progress = array.getInt(R.styleable.VerticalSeekbar_current_progress,0);
        max = array.getInt(R.styleable.VerticalSeekbar_max_progress,100);
        min = array.getInt(R.styleable.VerticalSeekbar_min_progress,0);
        array.recycle();

        thumbBp = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_button);

        // Range ends are converted to step units, the same units as progress.
        max = max / DEFAULT_STEP;
        min = min / DEFAULT_STEP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        // With wrap_content the view is as wide as the thumb bitmap; height always takes the spec
        // size.
        if (wMode == MeasureSpec.AT_MOST)
        {
            width = thumbBp.getWidth();
        } else
        {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Track width: with width 60, a max_width of 0 gives 20, 90 gives 60, and 24.5 gives 24.
        if (maxWidth == 0)
        {
            progressWidth = width/3;
        } else if (maxWidth > width)
        {
            progressWidth = width;
        } else
        {
            progressWidth = (int) maxWidth;
        }

        //paint with gradient effect
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, height, defaultColors, null, Shader.TileMode.CLAMP);
        // Rebuilt on each measure from defaultColors, so colours set through setColors survive
        // later layouts.
        mPaint.setShader(linearGradient);

        LogUtils.print("width:" + width + "  height:" + height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        thumbRaduis =  thumbBp.getWidth()/2;

        // The track is inset by the thumb radius at both ends, so the thumb centre stays over the
        // track at min and max.
        RectF oval3 = new RectF((width - progressWidth) / 2, thumbRaduis, (width + progressWidth) / 2, height - thumbRaduis);// 绘制背景
        canvas.drawRoundRect(oval3, 10, 10, mPaint);

        // 绘制滑块
        progressHight = height - thumbBp.getWidth();
        if (progress > max){
            progress = max;
        }else if (progress< min){
            progress = min;
        }
        lastProgress = progress;
        // With height 300 and a thumb 40 wide (radius 20, travel 260), progress 50 in 0..100 puts
        // the thumb centre at 20 + 0.5 * 260 = 150.
        float relpro = (float) (thumbRaduis + (progress-min)*1.0 / (max-min) * progressHight );
        RectF rect = new RectF((width - thumbBp.getWidth()) / 2f, relpro - thumbBp.getHeight() / 2f, (width + thumbBp.getWidth()) / 2f, relpro + thumbBp.getHeight() / 2f);
        canvas.drawBitmap(thumbBp, null, rect, mPaintThumb);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            {
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float pro = event.getY();
                // Touches above or below the travel snap to min or max instead of leaving the
                // range.
                if (pro < thumbRaduis)
                {
                    progress = min;
                } else if (pro > thumbRaduis + progressHight)
                {
                    progress = max;
                } else
                {
                    // Inverse of the onDraw mapping: Y 150 with radius 20, travel 260 and range
                    // 0..100 gives 130 / 260 * 100 = 50, truncated to int.
                    double dLength = Math.round(pro - thumbRaduis);
                    double temp = dLength / progressHight * (max-min);
                    progress = (int) (temp + min);
                }
                // Redraw and notify only when the step changed, so small moves within one step
                // stay silent.
                if (lastProgress != progress){
                    LogUtils.print("progress:"+ progress);
                    invalidate();
                    if (onVerticalSeekBarChangeListener != null)
                    {
                        onVerticalSeekBarChangeListener.onProgressChange(this, progress * DEFAULT_STEP);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (onVerticalSeekBarChangeListener != null){
                    onVerticalSeekBarChangeListener.onStopTouch(this);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, so the whole gesture stays with this view.
        return true;
    }



    public void setProgress(int progress)
    {
        this.progress = progress/ DEFAULT_STEP;
        invalidate();
    }

    public int getProgress()
    {
        return this.progress* DEFAULT_STEP;
    }

    /**
     * The gradient spans the current measured height.
     */
    public void setColors(int[] colors){
        this.defaultColors = colors;
        mPaint.setShader(new LinearGradient(0, 0, 0, height, defaultColors, null, Shader.TileMode.CLAMP));
        invalidate();
    }

    /**
     * Only the thumb is swapped; the thumb radius and travel are recomputed on the next draw.
     */
    public void setDrawable(int id){
        thumbBp = BitmapFactory.decodeResource(getResources(), id);
        invalidate();
    }

    public void setOnVerticalSeekBarChangeListener(OnVerticalSeekBarChangeListener onVerticalSeekBarChangeListener)
    {
        this.onVerticalSeekBarChangeListener = onVerticalSeekBarChangeListener;
    }

    public interface OnVerticalSeekBarChangeListener
    {
        void onProgressChange(VerticalSeekbar seekBar, int progress);

        void onStopTouch(VerticalSeekbar seekBar);
    }
}
