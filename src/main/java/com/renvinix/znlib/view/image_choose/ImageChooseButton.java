/*
 * Square button that draws a grey border with a plus sign and turns dark red while pressed. A
 * click opens a two-item popup. The first item starts ActivityCamera and the second starts
 * ActivityChooseAlbum, each for a result on the hosting Activity. The request codes let the host
 * tell the two replies apart. The context must be an Activity, since it is cast for
 * startActivityForResult.
 */
package com.renvinix.znlib.view.image_choose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.renvinix.znlib.R;
import com.renvinix.znlib.view.SelectPopupWindow;
import com.renvinix.znlib.view.camera.ActivityCamera;

public class ImageChooseButton extends Button{
	Context mContext;
	Paint mStrokePaint,mAddIconPaint;

	public ImageChooseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		init();
	}

	public ImageChooseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}

	public ImageChooseButton(Context context) {
		super(context);
		mContext=context;
		init();
	}

    @Override
    public void draw(Canvas canvas) {
		super.draw(canvas);
		// Border covers the full bounds; the plus arms are inset a quarter from each side, e.g.
		// width 200 gives a horizontal line from 50 to 150 at half the height.
		int top = 0;
		int left = 0;
		int right = getWidth();
		int width = getWidth();
		int  bottom = getHeight();
		canvas.drawRect(left, top, left+width, bottom, mStrokePaint);
		int spaceHoriz=width/4;
		int spaceVetic=getHeight()/4;
		canvas.drawLine(left+spaceHoriz, (bottom-top)/2, right-spaceHoriz, (bottom-top)/2, mAddIconPaint);
		canvas.drawLine((right-left)/2, top+spaceVetic, (right-left)/2, bottom-spaceVetic, mAddIconPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// DOWN switches both paints to dark red, UP and CANCEL restore grey; each change needs
		// invalidate to be repainted.
		switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				mStrokePaint.setColor(Color.rgb(170, 170, 170));
				mAddIconPaint.setColor(Color.rgb(170, 170, 170));
                invalidate();
				break;
			case MotionEvent.ACTION_DOWN:
				mStrokePaint.setColor(Color.parseColor("#a7000b"));
				mAddIconPaint.setColor(Color.parseColor("#a7000b"));
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				mStrokePaint.setColor(Color.rgb(170, 170, 170));
				mAddIconPaint.setColor(Color.rgb(170, 170, 170));
                invalidate();
				break;
			default:break;
		}

		// Delegating to Button keeps normal press handling, which triggers the click listener set
		// in init.
		return super.onTouchEvent(event);
	}

	private void init() {
		mStrokePaint=new Paint();
		mStrokePaint.setColor(Color.rgb(170, 170, 170));
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(4);
		
		mAddIconPaint=new Paint();
		mAddIconPaint.setColor(Color.rgb(170, 170, 170));
		mAddIconPaint.setAntiAlias(true);
		mAddIconPaint.setStyle(Paint.Style.STROKE);
		mAddIconPaint.setStrokeWidth(2);
		 
		 // Popup positions 0 and 1 follow the label order given to setupItems.
		 this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPopupWindow popup = new SelectPopupWindow(
						mContext);
				popup.setupItems("拍照","相册");
				popup.setOnDialogListItemClickListener(new SelectPopupWindow.OnDialogListItemClickListener() {
					@Override
					public void onItemClick(int position) {
						switch(position){
						case 0:
							Intent intent = new Intent();
							// The result returns to the host Activity's onActivityResult with
							// REQ_CODE_TAKEPHOTO; a non-Activity context makes the cast throw
							// ClassCastException.
							intent.setClass(mContext,ActivityCamera.class);
                            ((Activity) mContext).startActivityForResult(intent,REQ_CODE_TAKEPHOTO);
							((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 1:
							Intent intent1 = new Intent();
							intent1.setClass(mContext,ActivityChooseAlbum.class);
							((Activity)mContext).startActivityForResult(intent1,REQ_CODE_SELECT_IMG);
							((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
							break;
						}
					}
				});
				popup.show();
			}
		});
		
	}
    /**
     * Request codes the host checks; the album flow replies with result code 21 and a FIELD_PATH
     * list of paths.
     */
    public static final int REQ_CODE_TAKEPHOTO=0;
	public static final int REQ_CODE_SELECT_IMG=1; 
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Only the width matters: a width spec of 300 produces EXACTLY 300 for both dimensions, so
		// the button stays square whatever height the parent offers.
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int makeMeasureSpec=MeasureSpec.makeMeasureSpec(widthSpecSize,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(makeMeasureSpec, makeMeasureSpec);
		super.onMeasure(makeMeasureSpec, makeMeasureSpec);
	}
}
