/*
 * Draws an on/off switch: a pill-shaped track and a round thumb that slides between its ends when
 * tapped. onMeasure fixes the height at 60% of the width, and onSizeChanged builds the track path
 * around the origin. onDraw moves the origin to the view centre before drawing the track and
 * thumb. A tap's ACTION_UP flips checked, runs a 300 ms animator that writes the thumb's x into
 * animLocation, and then tells the listener. While the animator runs, onDraw places the thumb at
 * animLocation instead of at its rest end.
 */
package com.renvinix.ixvizo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talritra.ixvizo.R;

/**
 * 自定义on/off控件
 * 
 */
@SuppressWarnings("deprecation")
public class CheckView extends View {

    private int mWidth;
    private int mHeight;
    /**
     * Half the height; used as the radius of both track ends and of the thumb.
     */
    private int r;

    private Path backgroundPath = new Path();
    private final Paint paint = new Paint();
    private Path topPath = new Path();
    private RectF cicleL = new RectF();
    private RectF cicleR = new RectF();
    /**
     * Thumb centre x relative to the view centre; written by the animator and read only while it
     * runs.
     */
    private float animLocation = 0;
    private boolean checked = true;

    private OnCheckedChangeListener listener;
    private ValueAnimator anim = null;

    private int mainColor, sliverColor;
    /**
     * Shrink factor for the white inner shapes, leaving a coloured rim of about 8% around them.
     */
    private float scaleVal = 0.92f;

    public CheckView(Context context) {
	this(context, null);
	mainColor = context.getResources().getColor(R.color.main_color);
	sliverColor = context.getResources().getColor(R.color.lights_color_sliver);
	paint.setAntiAlias(true);
	listener = null;
	initAnim();
    }

    public CheckView(Context context, AttributeSet attr) {
	super(context, attr);
	// setLayerType exists only from API 11.
	if (Build.VERSION.SDK_INT >= 11) {
	    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	mainColor = context.getResources().getColor(R.color.main_color);
	sliverColor = context.getResources().getColor(R.color.lights_color_sliver);
	paint.setAntiAlias(true);
	listener = null;
	initAnim();
    }

    private void initAnim() {
	// Created with no values; anim() sets start and end before each start.
	anim = ValueAnimator.ofFloat().setDuration(300);
	anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	    @Override
	    public void onAnimationUpdate(ValueAnimator valueAnimator) {
		animLocation = (Float) valueAnimator.getAnimatedValue();
		postInvalidate();
	    }
	});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);

	mWidth = w;
	mHeight = h;
	r = mHeight / 2;

	backgroundPath.reset();
	// Coordinates are centred on the view. The path starts at the bottom of the left end, arcs up
	// round the left half circle, runs along the top, arcs down round the right half circle and
	// closes along the bottom. With width 100 and height 60, r is 30, the track spans x -50..50
	// and y -30..30, and the end circles are centred at x -20 and 20.
	backgroundPath.moveTo(-mWidth / 2 + r, r);
	cicleL.set(-mWidth / 2, -r, -mWidth / 2 + r * 2, r);
	backgroundPath.arcTo(cicleL, 90, 180);

	backgroundPath.lineTo(mWidth / 2 - r, -r);

	cicleR.set(mWidth / 2 - r * 2, -r, mWidth / 2, r);
	backgroundPath.arcTo(cicleR, 270, 180);

	backgroundPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {

	canvas.save();
	canvas.translate(mWidth / 2, mHeight / 2);

	// draw background
	paint.reset();
	paint.setAntiAlias(true);
	// Checked fills the whole track with the main colour. Unchecked fills it silver, then paints a
	// white copy scaled by 0.92 about the centre on top, leaving only a silver rim.
	if (checked) {
	    paint.setColor(mainColor);
	    paint.setStyle(Paint.Style.FILL);
	    canvas.drawPath(backgroundPath, paint);
	} else {
	    paint.setColor(sliverColor);
	    paint.setStyle(Paint.Style.FILL);
	    canvas.drawPath(backgroundPath, paint);

	    canvas.save();
	    canvas.scale(scaleVal, scaleVal);
	    paint.setColor(Color.WHITE);
	    canvas.drawPath(backgroundPath, paint);
	    canvas.restore();

	}
	// draw the ball
	paint.setColor(sliverColor);
	paint.setStyle(Paint.Style.FILL);

	canvas.save();
	// Every thumb drawing is scaled by 0.92 about the centre, which shrinks both its radius and
	// its distance from the middle. With the sizes above, the checked thumb sits at x 18.4 with
	// radius 27.6.
	canvas.scale(0.92f, 0.92f);
	// At rest the thumb sits at the end matching checked: right for on, left for off. A white
	// circle scaled again by scaleVal covers all of it but a silver edge.
	if (!anim.isRunning()) {
	    if (checked) {
		canvas.drawCircle((float) (mWidth / 2.0 - r), 0, r, paint);
		canvas.save();
		canvas.scale(scaleVal, scaleVal);
		paint.setColor(Color.WHITE);
		canvas.drawCircle((float) (mWidth / 2.0 - r), 0, r, paint);
		canvas.restore();
	    } else {
		canvas.drawCircle((float) (-mWidth / 2.0 + r), 0, r, paint);
		canvas.save();
		canvas.scale(scaleVal, scaleVal);
		paint.setColor(Color.WHITE);
		canvas.drawCircle((float) (-mWidth / 2.0 + r), 0, r, paint);
		canvas.restore();
	    }
	} else {
	    canvas.drawCircle(animLocation, 0, r, paint);
	    canvas.save();
	    canvas.scale(scaleVal, scaleVal);
	    paint.setColor(Color.WHITE);
	    canvas.drawCircle(animLocation, 0, r, paint);
	    canvas.restore();
	}
	canvas.restore();
	canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	switch (event.getAction()) {
	// Returning true on DOWN keeps the following UP or CANCEL coming here. Only UP flips checked,
	// starts the animation, then gives the listener the new state.
	case MotionEvent.ACTION_DOWN:
	    return true;
	case MotionEvent.ACTION_CANCEL:
	    break;
	case MotionEvent.ACTION_UP:
	    // checked is set before anim() because anim() picks its direction from the new value; the
	    // listener hears only after the animation has started.
	    if (checked) {
		checked = false;
		anim();
		if (listener != null) {
		    listener.onCheckedChanged(CheckView.this, checked);
		}
	    } else {
		checked = true;
		anim();
		if (listener != null) {
		    listener.onCheckedChanged(CheckView.this, checked);
		}
	    }
	    break;
	}
	return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	int width = MeasureSpec.getSize(widthMeasureSpec);
	// The height spec is ignored: a width of 100px always gives a height of 60px.
	int height = (int) (width * 0.6f);
	setMeasuredDimension(width, height);
    }

    private void anim() {
	// Start and end are the thumb centres at the two ends of the track, ±(width/2 − r). Turning on
	// with width 100 and height 60 animates from −20 to 20.
	float start = 0, end = 0;
	if (checked) {
	    start = (float) (-mWidth / 2.0 + r);
	    end = (float) (mWidth / 2.0 - r);
	} else {
	    start = (float) (mWidth / 2.0 - r);
	    end = (float) (-mWidth / 2.0 + r);
	}
	anim.setFloatValues(start, end);
	anim.start();
    }

    /**
     * Interface definition for a callback to be invoked when a toggle button's
     * checked state changes.
     */
    public static interface OnCheckedChangeListener {
	/**
	 * Called when the checked state of a toggle button has changed.
	 * 
	 * @param buttonView
	 *            The toggle button view whose state has changed.
	 * @param isChecked
	 *            The new checked state of buttonView.
	 */
	void onCheckedChanged(CheckView buttonView, boolean isChecked);
    }

    /**
     * Register a callback to be invoked when the checked state of this button
     * changes.
     * 
     * @param listener
     *            the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
	this.listener = listener;
    }
}
