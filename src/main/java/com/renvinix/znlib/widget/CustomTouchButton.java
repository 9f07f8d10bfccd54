/*
 * A button whose background is a rounded GradientDrawable in backgroundColor, or the bg_ground_img
 * drawable when XML supplies one, and which darkens while pressed. Touch events set isDown and
 * post the shared Runnable. The Runnable swaps a color-matrix filter on the background between a
 * darkening matrix and an identity matrix, then reinstalls the background. Release and cancel
 * delay the reset by 300 ms, so a quick tap still shows the pressed look. Moving more than 30
 * pixels outside the bounds clears the pressed look at once.
 */
package com.renvinix.znlib.widget;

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
import com.renvinix.znlib.common.MyLogger;

public class CustomTouchButton extends Button {

	// 颜色矩阵：各通道偏移量
	public static final float[] BT_SELECTED = { 1, 0, 0, 0, -80, 0,
			1, 0, 0, -80, 0, 0, 1, 0, -80, 0, 0, 0, 1, 0, };

	private Paint mPaint;
	private int radios;
	private ColorMatrixColorFilter selectColorFilter;
	private ColorMatrixColorFilter noSelectColorFilter;
	private GradientDrawable normalShape;
	private Context mContext;
	/**
	 * Opaque green, used when XML gives no bg_ground color.
	 */
	private int backgroundColor = 0xFF00FF00;
	private Drawable backgroundDrawable;
	private MyLogger logger = MyLogger.getLogger("CustomTouchButton");

	/**
	 * Same layout with a -50 offset; this is the filter applied while pressed.
	 */
	public final float[] BT_SELECTED_LIGHT = { 1, 0, 0, 0, -50, 0,
			1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0, };

	/**
	 * Identity matrix that leaves every channel unchanged and restores the normal look.
	 */
	public final float[] BT_NOT_SELECTED = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0,
			0, 1, 0, 0, 0, 0, 0, 1, 0, };

	/**
	 * A +50 offset, which lightens instead of darkening.
	 */
	public final float[] BT_SELECTED_DARK = { 1, 0, 0, 0, 50, 0,
			1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0, };

	public CustomTouchButton(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public CustomTouchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CustomTouchButton, 0, 0);
		backgroundColor = a.getColor(R.styleable.CustomTouchButton_bg_ground, 0xFF00FF00);
		backgroundDrawable = a.getDrawable(R.styleable.CustomTouchButton_bg_ground_img);
		// The TypedArray must be recycled after reading. The drawable and color have already been
		// copied into fields.
		a.recycle();
		
		initView();
	}

	public CustomTouchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CustomTouchButton, defStyle, 0);
		backgroundColor = a.getColor(R.styleable.CustomTouchButton_bg_ground, 0xFF00FF00);
		backgroundDrawable = a.getDrawable(R.styleable.CustomTouchButton_bg_ground_img);
		a.recycle();

		initView();
	}

	private void initView() {
		mPaint = new Paint();
		// One radius serves both the shape's corners and the dark rounded rect drawn behind an
		// image background.
		radios = mContext.getResources().getDimensionPixelSize(R.dimen.radiu_size);
		selectColorFilter = new ColorMatrixColorFilter(BT_SELECTED_LIGHT);
		noSelectColorFilter = new ColorMatrixColorFilter(BT_NOT_SELECTED);
		normalShape = new GradientDrawable();
		setupBackground();
	}

	private boolean isDown = false;
	private RectF rect = new RectF();

	@Override
	public void draw(Canvas canvas) {
		// With an image background, a dark rounded rect is painted first, and super.draw then
		// paints the filtered image over it.
		if (isDown && backgroundDrawable != null) {
			mPaint.setColor(0xFF191B3C);
			rect.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, radios, radios, mPaint);
		}
		super.draw(canvas);
	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			if (isDown) {
				normalShape.setColorFilter(selectColorFilter);
				if (backgroundDrawable != null) {
					backgroundDrawable.setColorFilter(selectColorFilter);
				}
			} else {
				normalShape.setColorFilter(noSelectColorFilter);
				if (backgroundDrawable != null) {
					backgroundDrawable.setColorFilter(noSelectColorFilter);
				}
			}
			// Reinstalling the background makes the newly set filter show. setupBackground picks
			// the image if present, else the shape.
			setupBackground();
		}
	};

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isDown = true;
			post(run);
			break;
		case MotionEvent.ACTION_UP:
			// Drops any pending reset so an earlier delayed run cannot fire out of order.
			removeCallbacks(run);
			isDown = false;
			postDelayed(run, 300);
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(run);
			isDown = false;
			postDelayed(run, 300);
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			logger.debug("move x:" + x + ",y:" + y);
			logger.debug("move width:" + (getRight() - getLeft()) + ",height:"+ (getBottom() - getTop()));
			// With a width of 100, x from -30 up to 129 still counts as inside.
			if (!pointInView_2(x, y, 30)) {
				isDown = false;
				post(run);
			}
			break;
		default:
			break;
		}
		// Every event is also passed to Button, so click handling and pressed states still work.
		return super.onTouchEvent(event);
	}

	private void setupBackground() {
		if (backgroundDrawable != null) {
			initBackground(backgroundDrawable);
		} else {
			initBackground(normalShape);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		// Always installs normalShape, which replaces an image background if one was set.
		initBackground(normalShape);
	}

	private boolean pointInView_2(float localX, float localY, float slop) {
		return localX >= -slop && localY >= -slop && localX < (getRight() - getLeft() + slop) && localY < ((getBottom() - getTop()) + slop);
	}

	@TargetApi(16)
	private void initBackground(Drawable background) {
		// The shape's color and radius are refreshed on every call, whichever drawable ends up
		// installed.
		normalShape.setColor(backgroundColor);
		normalShape.setCornerRadius(radios);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(background);
		} else {
			setBackground(background);
		}
	}
}
