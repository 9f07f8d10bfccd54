/*
 * Provides a title bar built from an inflated layout with a left button slot, a right button slot,
 * a centre title and a progress bar. The constructor reads the text_title and text_color
 * attributes, applies them and makes the container background transparent. setLeftButton and
 * setRightButton each replace any button already in their slot with a TitleItem. When no listener
 * is given, that button's click finishes the hosting activity. TitleItem paints a rounded
 * translucent highlight while pressed and clears it when the finger lifts or drifts out of its
 * bounds.
 */
package com.renvinix.znlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvinix.znlib.R;

public class TitleView extends FrameLayout {

	private LinearLayout mLeftContainer;
	private LinearLayout mRightContainer;
	private TextView mTitle;
	private Context mContext;
	private ProgressBar mProgressBar;

	private String mTitleStr;
	private int mBgColor;
	private int mTextColor;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly to this
		// FrameLayout, so the findViewById calls below find them.
		inflater.inflate(R.layout.title_view, this);
		mLeftContainer = (LinearLayout) findViewById(R.id.left_btn);
		mRightContainer = (LinearLayout) findViewById(R.id.right_btn);
		mTitle = (TextView) findViewById(R.id.title_text);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// The title stays hidden until a title is set; setTitle below makes it visible again even
		// when the text_title attribute is absent.
		mTitle.setVisibility(View.INVISIBLE);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.TitleView, defStyle, 0);
		mTitleStr = typedArray
				.getString(R.styleable.TitleView_text_title);
		mBgColor = typedArray.getColor(R.styleable.TitleView_bg_color,10944523);
		mTextColor = typedArray
				.getColor(R.styleable.TitleView_text_color,0xffffffff);

		// The TypedArray is released here, so every attribute must be read before this line.
		typedArray.recycle();


		setTitle(mTitleStr);
		// 设置背景,文字颜色
		findViewById(R.id.container).setBackgroundColor(Color.TRANSPARENT);
		mTitle.setTextColor(mTextColor);

	}

	public void setRedBack() {
		findViewById(R.id.title_view_back).setBackgroundResource(R.drawable.title_rg); 
	}

	public void setBlueBack() {
		findViewById(R.id.title_view_back).setBackgroundResource(R.drawable.title_bg); 
	}

	/**
	 * Passed to setTextSize, which treats the value as sp.
	 */
	private int fontSize = 16;
	private int fontColor = Color.WHITE;

	/**
	 * 设置左边按钮
	 * 
	 * @param text
	 *            显示文字
	 * @param drawableId
	 *            背景drawable id
	 * @param listener
	 *            单击事件
	 */
	public void setLeftButton(String text, int drawableId,final View.OnClickListener listener) {
		TitleItem leftBtn = new TitleItem(mContext);
		// 文字显示..
		leftBtn.setEllipsize(TextUtils.TruncateAt.END);
		leftBtn.setTextSize(fontSize);
		leftBtn.setText(text);
		leftBtn.setTextColor(fontColor);
		leftBtn.setPadding(0, 0, 0, 0);
		// With no listener the button finishes the hosting context, so the context must then be an
		// Activity.
		leftBtn.setOnClickListener((listener == null) ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		} : listener);

		// drawableId is compared with enum ordinals: DEFAULT (1) swaps in the back arrow, and NONE
		// (0) or -1 give a transparent background; any other value is used as a resource id.
		if (drawableId == DRAWABLE.DEFAULT.ordinal()) { // 默认背景
			drawableId = R.drawable.back;
		}
		leftBtn.setLayoutParams(getLinearLayoutLayoutParams());// 设置宽高和边距

		if (drawableId == DRAWABLE.NONE.ordinal() || drawableId == -1) {
			// 透明背景
			leftBtn.setBackgroundColor(Color.TRANSPARENT);

		} else {
			leftBtn.setBackgroundResource(drawableId);
		}
		// Clearing first keeps at most one button in the slot.
		mLeftContainer.removeAllViews();
		mLeftContainer.addView(leftBtn);
	}

	public void hiddenLeftButton() {
		mLeftContainer.setVisibility(View.INVISIBLE);
	}

	public void showLeftButton(){
		mLeftContainer.setVisibility(View.VISIBLE);
	}

	public void removeLeftButton() {
		// Same effect as hiddenLeftButton: the slot becomes INVISIBLE and still takes up its
		// space.
		mLeftContainer.setVisibility(View.INVISIBLE);
	}
	/**
	 * 设置右边按钮
	 * @param text 显示文字
	 * @param drawableId 背景drawable id
	 * @param listener  单击事件
	 */
	public void setRightButton(String text, int drawableId,final View.OnClickListener listener) {
		TitleItem rightBtn = new TitleItem(mContext);
		// 文字显示..
		rightBtn.setEllipsize(TextUtils.TruncateAt.END);
		rightBtn.setTextSize(fontSize);
		rightBtn.setText(text);
		rightBtn.setPadding(0, 0, 0, 0);
		rightBtn.setTextColor(fontColor);
		rightBtn.setOnClickListener((listener == null) ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		} : listener);
		// Here DEFAULT is not mapped to a drawable; only NONE (0) and -1 mean transparent, and any
		// other value is used as a resource id.
		if(drawableId == DRAWABLE.NONE.ordinal() || drawableId == -1){
			//透明背景
			rightBtn.setBackgroundColor(Color.TRANSPARENT);

		}else{
			rightBtn.setBackgroundResource(drawableId);
		}

		mRightContainer.removeAllViews();
		// The right button wraps its text width, while the left one is fixed at 50 by 40 dp.
		mRightContainer.addView(rightBtn, getRightBtnLayoutParams());
	}

	public void hiddenRightButton() {
		mRightContainer.setVisibility(View.INVISIBLE);
	}

	public void showRightButton() {
		mRightContainer.setVisibility(View.VISIBLE);
	}

	public void removeRightButton() {
		mRightContainer.setVisibility(View.INVISIBLE);
	}

	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

    public void hideProgressBar() {
        // GONE, unlike the INVISIBLE used for the button slots, frees the progress bar's space.
        mProgressBar.setVisibility(View.GONE);
    }

    public void setTitle(String text) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(text);
	}
	public TextView getTitleTxt(){
		return  mTitle;
	}
	
	public void setTitle(int stringID) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(stringID);
	}

	public String getTitle() {
		return mTitle.getText().toString();
	}

	private LinearLayout.LayoutParams getLinearLayoutLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				dip2px(50), dip2px(40));
		lp.leftMargin = dip2px(6);
		lp.rightMargin = dip2px(6);
		return lp;
	}

	private LinearLayout.LayoutParams getRightBtnLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, dip2px(40));
		lp.leftMargin = dip2px(6);
		lp.rightMargin = dip2px(6);
		return lp;
	}


	public enum DRAWABLE {
		NONE, DEFAULT
	}

	public interface OnLeftButtonClickListener {
		void onClick(View v);
	}

	public interface OnRightButtonClickListener {
		void onClick(View v);
	}

	/**
	 * A button that tracks its own pressed state in isDown, which draw reads to paint the
	 * highlight.
	 */
	private class TitleItem extends Button {

		private boolean isDown = false;
		private Paint mPaint = new Paint();

		public TitleItem(Context context) {
			super(context);
		}

		@Override
		public void draw(Canvas canvas) {
			// The highlight is drawn before super.draw, so it sits beneath the button's own
			// background and text; it shows through when the background is transparent.
			if (isDown) {
				canvas.save();
				mPaint.setColor(Color.parseColor("#88f3f3f3"));
				RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
				canvas.drawRoundRect(rect, dip2px(5), dip2px(5), mPaint);
				canvas.restore();
			}

			super.draw(canvas);
		}

        @Override
		public boolean onTouchEvent(MotionEvent event) {

			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				isDown = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isDown = false;
				// The redraw is delayed 200 ms so that a quick tap still shows the highlight
				// briefly.
				TitleItem.this.postInvalidateDelayed(200);
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Leaving the bounds by more than 30 px clears the highlight at once. Every event
				// still goes to super, so normal press and click handling continue.
				if (!pointInView_2(x, y, 30)) {
					isDown = false;
					TitleItem.this.postInvalidateDelayed(0);
				}
				break;
			}
			return super.onTouchEvent(event);
		}

		/**
		 * 判断触点是否在View范围(含slop)以内
		 */
		private boolean pointInView_2(float localX, float localY, float slop) {
			// Coordinates are local to the view. Example: for a view 150 px wide with a slop of
			// 30, x from -30 up to 179 counts as inside.
			return localX >= -slop
					&& localY >= -slop
					&& localX < (this.getRight() - this.getLeft()) + slop
					&& localY < (this.getBottom() - this.getTop()) + slop;
		}

	}

	public int dip2px(float dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: at density
		// 1.5, 5 dp gives 7.5 + 0.5 = 8.0, which becomes 8.
		return (int) (dipValue * scale + 0.5f);
	}
}
