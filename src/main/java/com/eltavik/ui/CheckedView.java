/*
 * Draws and drives an animated on/off switch. onSizeChanged derives the track path, the thumb
 * radius and the two thumb stops maxRight and minLeft, all relative to the view centre. onDraw
 * then places the thumb bitmap and picks the track colour from the checked flag, or, while the
 * animator set runs, from the animated position and colour fraction. Releasing a touch flips
 * checked, starts the animation and notifies the listener, but touches are handled only once a
 * listener is set. The thumb and shadow bitmaps exist only while the view is attached, and onDraw
 * dereferences both.
 */
package com.eltavik.ui;

import android.animation.AnimatorSet;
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

import tenncher.com.camera.R;

public class CheckedView extends View{
	
	private int mWidth;
	private int mHeight;
	private int oriWidth;
	private int oriHeight;
	private int thumbR;
	private int bgR;
	
	private int highLightColor=Color.parseColor("#489ff8");
	private int unHighLightColor=Color.parseColor("#c2c3c4");
	
	/**
	 * Thumb x offset from the centre, written by animTrans and read by onDraw only while the set
	 * is running.
	 */
	private float animLocation=0;
	AnimatorSet set=null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	private Path backgroundPath=new Path();
	private Matrix	matrix=new Matrix();
	private Matrix 	shadowMat=new Matrix();
	private RectF cicleL=new RectF();
	private RectF cicleR=new RectF();
	private boolean checked=true;	
	float maxRight=0;
	float minLeft=0;
	
	private Bitmap	thumb,shadow;
	private OnCheckedChangeListener listener=null;
	
	private Context mContext;
	protected BitmapFactory.Options opt;


	public CheckedView(Context context) {
		this(context, null);
	}
	
	public CheckedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		if (Build.VERSION.SDK_INT >= 11) {
			// setLayerType exists only from API 11, hence the version check.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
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
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec); 
		// Height ignores its spec and is always 80% of the given width, e.g. width 200 gives
		// height 160.
		int measuredHeight = (int) (measuredWidth * 0.800f);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	/**
	 * Sets the state and redraws at once, without animating and without calling the listener.
	 */
	public void setChecked(boolean checked){
		if(listener!=null && this.checked!=checked){
		}
		this.checked=checked;
		invalidate();
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		oriWidth=w;
		oriHeight=h;
		// Insets of 10dp and 7dp shrink the drawn area; at density 1 a 200x160 view gives mWidth
		// 190, mHeight 153, thumbR 76, bgR 45, maxRight 29 and minLeft -25.
		mWidth=w-dp2px(getContext(), 10);
		mHeight=h-dp2px(getContext(), 7);
		thumbR=(int)(mHeight*0.5);
		bgR=(int)(mHeight*0.3f);
		maxRight=(float)(mWidth/2.0-thumbR+dp2px(getContext(), 10));
		minLeft= (float) (-mWidth/2.0+thumbR-dp2px(getContext(), 6));
		
		// Builds a stadium shape around the origin: from the bottom of the left cap a half circle
		// sweeps up to the top, a straight edge runs right, and the right half circle returns to
		// the bottom before closing.
		backgroundPath.reset();
		backgroundPath.moveTo(-mWidth/2+bgR, bgR);
		
		cicleL.set(-mWidth/2,-bgR, -mWidth/2+bgR*2,bgR);
		backgroundPath.arcTo(cicleL, 90, 180);
		backgroundPath.lineTo(mWidth/2-bgR, -bgR);
		
		cicleR.set(mWidth/2-bgR*2,-bgR, mWidth/2,bgR);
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
		// Both factors use the thumb's height so the bitmap scales uniformly to a diameter of
		// 2*thumbR, then is shifted so its centre sits at the origin.
		float scalex=(thumbR*2)*1.0f/thumb.getHeight();
		float scaley=(thumbR*2)*1.0f/thumb.getHeight();
		matrix.postScale(scalex, scaley);	
		matrix.postTranslate(-thumbR, -thumbR);
		
		canvas.save();
		// All later drawing is relative to the view centre, matching the coordinates set up in
		// onSizeChanged.
		canvas.translate(oriWidth/2,oriHeight/2);
			
		// At rest the thumb snaps to the stop for the current state; during the animation its
		// position and the colour come from the animators.
		if(!set.isRunning()){
			if(checked){
				paint.setColor(highLightColor);
				matrix.postTranslate(maxRight, 0);	
			}
			else{
				paint.setColor(unHighLightColor);
				matrix.postTranslate(minLeft, 0);	
				}
		}
		else{
			matrix.postTranslate(animLocation, 0);	
			paint.setColor(getColor());

		}
		
		canvas.drawPath(backgroundPath, paint);
		shadowMat.reset();
		// The shadow bitmap is stretched over the track's bounds, mWidth by 2*bgR.
		shadowMat.postScale(mWidth*1.0f/shadow.getWidth(), (bgR*2.0f)/shadow.getHeight());
		shadowMat.postTranslate(-mWidth/2, -bgR);
		canvas.drawBitmap(shadow, shadowMat, bitmapPaint);
		canvas.drawBitmap(thumb, matrix, bitmapPaint);
		canvas.restore();
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener touches are not consumed, so the user cannot toggle the switch.
		if(listener==null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down is needed to receive the later up event.
			setPressed(true);
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// a cancel ends the press without toggling
			break;
		case MotionEvent.ACTION_UP:
			// The state flips before anim() so that the animator ranges match the new state.
			if(checked){
				checked=false;
			}
			else{
				checked=true;
			}
			anim();
			if(listener!=null)
			listener.onCheckedChanged(CheckedView.this, checked);
			setPressed(false);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	private void anim(){
		// Ranges are reassigned on every toggle because initAnim creates both animators without
		// values.
		if(checked){
			animTrans.setFloatValues(minLeft,maxRight);
			animColor.setFloatValues(0, 1);
		}
		else{
			animTrans.setFloatValues(maxRight,minLeft);
			animColor.setFloatValues(1, 0);
		}
		set.start();
	
	}


	/**
	 * Colour fraction from 0 (unHighLightColor) to 1 (highLightColor), written only by animColor.
	 */
	private float color=0;
	private int getColor(){
		int sr=Color.red(unHighLightColor);
		int sg=Color.green(unHighLightColor);
		int sb=Color.blue(unHighLightColor);
		
		int er=Color.red(highLightColor);
		int eg=Color.green(highLightColor);
		int eb=Color.blue(highLightColor);
		
		// Each channel moves linearly by the fraction and is truncated toward zero, so 0 yields
		// unHighLightColor exactly and 1 yields highLightColor.
		int rStep = (int) ((er - sr) * color);
		int gStep = (int) ((eg - sg) * color);
		int bStep = (int) ((eb - sb) * color);
		return Color.rgb(sr + rStep, sg + gStep, sb + bStep);
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Decoded as ARGB_8888 through opt on every attach, because detach recycles both bitmaps.
		thumb=BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.eltavik_btn_swt1,opt);
		shadow=BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.eltavik_btn_swt2,opt);
	}



	@Override
	protected void onDetachedFromWindow() {
		// References are cleared after recycling so the next attach decodes fresh bitmaps; onDraw
		// relies on them being non-null.
		if(thumb!=null && !thumb.isRecycled()){
			thumb.recycle();
			thumb=null;
		}
		if(shadow!=null && !shadow.isRecycled()){
			shadow.recycle();
			shadow=null;
		}
		super.onDetachedFromWindow();
	}
	
	public interface OnCheckedChangeListener{

		void  onCheckedChanged(CheckedView checkedView,boolean isChecked);

	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){

		this.listener=listener;

	}


	ValueAnimator animTrans;
	ValueAnimator animColor;

	/**
	 * Both animators share the set's 300 ms duration and decelerating interpolator; only the
	 * position listener invalidates, and that repaint also picks up the colour fraction.
	 */
	private void initAnim(){
		set=new AnimatorSet();
		animTrans=ValueAnimator.ofFloat();
		animColor=ValueAnimator.ofFloat();
		set.playTogether(animTrans,animColor);
		set.setDuration(300);
		set.setInterpolator(new DecelerateInterpolator());
		animTrans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				animLocation=(Float)valueAnimator.getAnimatedValue();
				postInvalidate();
			}
		});

		animColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				color=(Float)valueAnimator.getAnimatedValue();

			}
		});

	}


	public int dp2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
		// gives 28.
		return (int) (dipValue * scale + 0.5f);
	}

}
