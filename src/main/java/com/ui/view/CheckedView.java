/*
 * Draws a toggle switch from two bitmaps: a stretched track overlay and a round thumb that sits at
 * one of two x offsets over a coloured pill-shaped path. onSizeChanged precomputes the path, the
 * radii and the thumb limits, and onDraw paints around the view centre. A tap flips the state and
 * runs a 300 ms animator set whose updates move the thumb and blend the colour. The bitmaps exist
 * only between onAttachedToWindow and onDetachedFromWindow, and the checked state starts as true.
 */
package com.ui.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ui.commonui.R;

public class CheckedView extends View {
    private int highLightColor = Color.parseColor("#489ff8");
    private int unHighLightColor = Color.parseColor("#c2c3c4");

    /**
     * Thumb x offset written by the position animator; onDraw uses it only while the set is
     * running.
     */
    private float animLocation = 0;
    protected BitmapFactory.Options opt;

    AnimatorSet set = null;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path backgroundPath = new Path();
    private Matrix matrix = new Matrix();
    private Matrix shadowMat = new Matrix();
    private RectF cicleL = new RectF();
    private RectF cicleR = new RectF();

    private Bitmap thumb, shadow;
    private int mWidth, mHeight, thumbR, bgR, oriWidth, oriHeight, color;

    private boolean checked = true;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckedView checkedView, boolean isChecked);
    }

    public CheckedView(Context context) {
        this(context, null);
    }

    public CheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        initAnim();
        paint.setStyle(Paint.Style.FILL);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 80% of the given width, e.g. 200 px wide gives 160 px tall, and the
        // height spec is ignored.
        int h = (int) (w * 0.8f);
        setMeasuredDimension(w, h);
    }

    public void setChecked(boolean flag) {
        // The listener fires only on a real change, and unlike a tap this jumps straight to the
        // new position with no animation.
        if (listener != null && checked != flag) {
            listener.onCheckedChanged(this, flag);
        }

        checked = flag;
        invalidate();
    }

    public boolean getChecked() {
        return checked;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        oriWidth = w;
        oriHeight = h;
        // The drawing area is inset by 10 dp horizontally and 7 dp vertically. At density 2 with a
        // 200x160 view: mWidth 180, mHeight 146, thumbR 70, bgR 43, maxRight 90-70+20 = 40,
        // minLeft -90+70-12 = -32.
        mWidth = w - dp2px(getContext(), 10f);
        mHeight = h - dp2px(getContext(), 7f);

        thumbR = (int) (mHeight * 0.48);
        bgR = (int) (mHeight * 0.3f);
        maxRight = (float) (mWidth / 2.0 - thumbR + dp2px(getContext(), 10));
        minLeft = (float) (-mWidth / 2.0 + thumbR - dp2px(getContext(), 6));

        // The path is centred on the origin because onDraw moves the canvas to the view centre. It
        // starts at the bottom of the left semicircle, arcs over it, runs along the top, and arcs
        // down the right end before closing.
        backgroundPath.reset();
        backgroundPath.moveTo(-mWidth / 2 + bgR, bgR);
        cicleL.set(-mWidth / 2, -bgR, -mWidth / 2 + bgR * 2, bgR);
        backgroundPath.arcTo(cicleL, 90, 180);
        backgroundPath.lineTo(mWidth / 2 - bgR, -bgR);
        cicleR.set(mWidth / 2 - bgR * 2, -bgR, mWidth / 2, bgR);
        backgroundPath.arcTo(cicleR, 270, 180);
        backgroundPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        matrix.reset();
        // Both factors divide by the bitmap height, so the thumb keeps its aspect ratio and
        // becomes 2*thumbR tall; the translate then centres it on the origin.
        float scalex = thumbR * 2 * 1.0f / thumb.getHeight();
        float scaley = thumbR * 2 * 1.0f / thumb.getHeight();
        matrix.postScale(scalex, scaley);
        matrix.postTranslate(-thumbR, -thumbR);
        canvas.save();
        canvas.translate(oriWidth / 2, oriHeight / 2);
        // When idle, the checked state alone picks the colour and end position; during the
        // animation the animated offset and blended colour are used instead.
        if (!set.isRunning()) {
            if (checked) {
                paint.setColor(highLightColor);
                matrix.postTranslate(maxRight, 0);
            } else {
                paint.setColor(unHighLightColor);
                matrix.postTranslate(minLeft, 0);
            }
        } else {
            matrix.postTranslate(animLocation, 0);
            paint.setColor(color);
        }
        canvas.drawPath(backgroundPath, paint);
        shadowMat.reset();
        // The shadow bitmap is stretched to cover the track's bounding box exactly, mWidth by
        // 2*bgR.
        shadowMat.postScale(mWidth * 1.0f / shadow.getWidth(), (bgR * 2f) / shadow.getHeight());
        shadowMat.postTranslate(-mWidth / 2, -bgR);
        canvas.drawBitmap(shadow, shadowMat, bitmapPaint);
        canvas.drawBitmap(thumb, matrix, bitmapPaint);
        canvas.restore();
    }

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    float maxRight = 0;
    float minLeft = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only when a listener is set and the view is enabled; otherwise
        // returning false lets them pass on.
        if (listener != null && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    return true;
                // Cancel clears the pressed flag and falls through to the up branch. isPressed is
                // then false there, so a cancelled touch never toggles.
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                case MotionEvent.ACTION_UP:
                    if (isPressed()) {
                        if (checked) {
                            checked = false;
                        } else {
                            checked = true;
                        }
                        // anim reads the value that has just been flipped to choose the direction.
                        anim();
                        if (listener != null) {
                            listener.onCheckedChanged(this, checked);
                        }
                        setPressed(false);
                    }
                    return true;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Sets the start and end values of both animators each time, from the current side to the
     * other.
     */
    private void anim() {
        if (checked) {
            animTrans.setFloatValues(minLeft, maxRight);
            animColor.setIntValues(unHighLightColor, highLightColor);

        } else {
            animTrans.setFloatValues(maxRight, minLeft);
            animColor.setIntValues(highLightColor, unHighLightColor);
        }

        set.start();
    }

    private OnCheckedChangeListener listener = null;
    private Context mContext;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both bitmaps are decoded as ARGB_8888 through opt; onDraw reads them and they are
        // assigned only here.
        thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_swt1, opt);
        shadow = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_swt2, opt);
    }

    @Override
    protected void onDetachedFromWindow() {
        //释放掉图片资源
        if (thumb != null && !(thumb.isRecycled())) {
            thumb.recycle();
            thumb = null;
        }
        if (shadow != null && !(shadow.isRecycled())) {
            shadow.recycle();
            shadow = null;
        }
        super.onDetachedFromWindow();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    ValueAnimator animTrans;
    ValueAnimator animColor;

    private void initAnim() {
        set = new AnimatorSet();
        animTrans = ValueAnimator.ofFloat();
        animColor = ValueAnimator.ofInt();
        animColor.setEvaluator(new ArgbEvaluator());
        set.playTogether(animTrans, animColor);
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        animTrans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Only this listener invalidates. The colour listener relies on these redraws,
                // since both animators run together in the set.
                animLocation = (Float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        animColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The colour is recomputed from the fraction with a separate evaluator, and the
                // direction is chosen from checked rather than from the animator's own int values.
                if (checked) {
                    color = (int) argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), unHighLightColor, highLightColor);
                } else {
                    color = (int) argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), highLightColor, unHighLightColor);
                }
            }
        });
    }

    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
}
