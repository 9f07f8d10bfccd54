/*
 * A button with a rounded background that darkens while pressed. The background is either an image
 * from the bg_ground_img attribute or a GradientDrawable filled with backgroundColor and rounded
 * by the radiu_size dimension. Touch events set isDown and post run, which applies a colour-matrix
 * filter to both drawables and reinstalls the background. While pressed with an image, draw also
 * paints a dark rounded rectangle under it.
 */
package com.renvinix.znlib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.renvinix.znlib.R;

public class CustomTouchButton extends Button {
    /**
     * Opaque green ARGB, used when the bg_ground attribute is absent or the one-argument
     * constructor runs.
     */
    private int backgroundColor = 0xff00ff00;
    /**
     * Optional image; when non-null it is the background and the rounded shape is not shown.
     */
    private Drawable backgroundDrawable;
    public static final float[] BT_SELECTED = new float[] {
            1, 0, 0, 0, -80,
            0, 1, 0, 0, -80,
            0, 0, 1, 0, -80,
            0, 0, 0, 1, 0  };
    private ColorMatrixColorFilter selectColorFilter;
    private ColorMatrixColorFilter noSelectColorFilter;
    private GradientDrawable normalShape;
    /**
     * Subtracts 50 from red, green and blue and keeps alpha, so a pixel of 200,200,200 becomes
     * 150,150,150; used as the pressed filter.
     */
    public final float[] BT_SELECTED_LIGHT = new float[] {
            1, 0, 0, 0, -50,
            0, 1, 0, 0, -50,
            0, 0, 1, 0, -50,
            0, 0, 0, 1, 0  };

    public final float[] BT_NOT_SELECTED = new float[] {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0  };

    public final float[] BT_SELECTED_DARK = new float[] {
            1, 0, 0, 0, 50,
            0, 1, 0, 0, 50,
            0, 0, 1, 0, 50,
            0, 0, 0, 1, 0  };
    /**
     * Written by onTouchEvent and read by run and draw, all on the UI thread.
     */
    private boolean isDown = false;
    private int radios;
    private RectF rect = new RectF();
    private Paint mPaint;
    private Context mContext;

    public CustomTouchButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CustomTouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Reads both custom attributes; the TypedArray is recycled afterwards, as the framework
        // requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTouchButton, 0, 0);
        backgroundColor = typedArray.getColor(R.styleable.CustomTouchButton_bg_ground, 0xff00ff00);
        backgroundDrawable = typedArray.getDrawable(R.styleable.CustomTouchButton_bg_ground_img);
        typedArray.recycle();
        initView();
    }

    public CustomTouchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTouchButton, defStyle, 0);
        backgroundColor = typedArray.getColor(R.styleable.CustomTouchButton_bg_ground, 0xff00ff00);
        backgroundDrawable = typedArray.getDrawable(R.styleable.CustomTouchButton_bg_ground_img);
        typedArray.recycle();
        initView();
    }

    /**
     * Must run after the attributes are read, because setupBackground chooses between
     * backgroundDrawable and the shape.
     */
    private void initView(){
        mPaint = new Paint();
        radios = mContext.getResources().getDimensionPixelSize(R.dimen.radiu_size);
        selectColorFilter = new ColorMatrixColorFilter(
                BT_SELECTED_LIGHT);
        noSelectColorFilter = new ColorMatrixColorFilter(
                BT_NOT_SELECTED);
        normalShape = new GradientDrawable();
        setupBackground();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn before super.draw, so the rectangle lies under the background and shows only
        // through its transparent parts.
        if(isDown && backgroundDrawable != null){
            mPaint.setColor(0xff191b3c);
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radios, radios, mPaint);
        }
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                post(run);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(run);
                isDown = false;
                // Cancels any pending update and applies the unpressed filter 300 ms after
                // release.
                postDelayed(run, 300);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Moving more than 30 px outside the view's bounds drops the pressed look.
                if (!pointInView_2(x, y, 30)) {
                    isDown = false;
                    post(run);
                }
                break;
        }
        // super still handles every event, so clicks behave as for a normal Button.
        return super.onTouchEvent(event);
    }

    private void setupBackground() {
        if(backgroundDrawable != null){
            initBackground(backgroundDrawable);
        }else {
            initBackground(normalShape);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        initBackground(normalShape);
    }

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if(isDown){
                normalShape.setColorFilter(selectColorFilter);
                if (backgroundDrawable != null) {
                    backgroundDrawable.setColorFilter(selectColorFilter);
                }
            }else{
                normalShape.setColorFilter(noSelectColorFilter);
                if (backgroundDrawable != null) {
                    backgroundDrawable.setColorFilter(noSelectColorFilter);
                }
            }
            setupBackground();
        }
    };

    /**
     * True when the local point lies inside the view grown by slop on every side; for a
     * 100-px-wide view and slop 30, x from -30 up to 129 counts as inside.
     */
    private boolean pointInView_2(float localX, float localY, float slop) {
        return (localX >= -slop) && (localY >= -slop)
                && (localX < ((getRight() - getLeft()) + slop))
                && (localY < ((getBottom() - getTop()) + slop));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initBackground(Drawable drawable) {
        // The shape's colour and radius are refreshed on every call, even when the image is the
        // drawable being set.
        normalShape.setColor(backgroundColor);
        normalShape.setCornerRadius(radios);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }
}
