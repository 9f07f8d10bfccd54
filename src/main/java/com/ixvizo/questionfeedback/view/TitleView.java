/*
 * A custom title bar that inflates R.layout.title_view into itself and reads its title text,
 * background color and text color from XML attributes. The left, right and "no room" slots are
 * LinearLayout containers. Each setter clears its container and adds freshly built children, so
 * each slot holds one button or one icon-and-text pair at a time. Left and right buttons are
 * TitleItem instances that paint their own rounded highlight when pressed. A null click listener
 * makes the button finish the hosting Activity.
 */
package com.ixvizo.questionfeedback.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvizo.questionfeedback.R;

/**
 * 标题控件
 */
public class TitleView extends FrameLayout{

	/** 标题控件 */
	private TextView mTitle;
	/** 标题内容控件*/
	private TextView mContent;
	private String mTitleStr;
	private Context mContext;
	/**
	 * 背景色
	 * */
	private int mBgColor;
	/**
	 * 标题布局左侧按钮父容器
	 * */
	private LinearLayout mLeftContainer;
	/**
	 * 标题布局右侧按钮父容器
	 * */
	private LinearLayout mRightContainer;

	/**
	 * Only leftAndRightFontSize and fontColor below are applied to buttons;
	 * TextView.setTextSize(float) treats the value as sp.
	 */
	private int fontSize = 16;
	private int leftAndRightFontSize = 12;
	private int fontColor = Color.WHITE;
	private int mTextColor;

	/**
	 * 标题布局左侧按钮的点击事件
	 * */
	public interface OnLeftButtonClickListener {
		void onClick(View v);
	}

	/**
	 * 标题布局右侧按钮的点击事件
	 * */
	public interface OnRightButtonClickListener {
		void onClick(View v);
	}

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * iconID is read three ways: DRAWABLE.DEFAULT.ordinal() (1) becomes R.drawable.back,
	 * DRAWABLE.NONE.ordinal() (0) or -1 gives a transparent background, and any other value is
	 * used as a drawable resource id. For example, setLeftButton("", 1, null) shows the back
	 * drawable and finishes the Activity on click.
	 */
	public void setLeftButton(String text, int iconID, OnClickListener listener) {

		final TitleItem btn = new TitleItem(mContext);
		btn.setEllipsize(TextUtils.TruncateAt.END);
		btn.setTextSize(leftAndRightFontSize);
		btn.setText(text);
		btn.setTextColor(fontColor);
		btn.setPadding(0, 0, 0, 0);
		// The default listener casts mContext to Activity, so the view must be created with an
		// Activity context or the click throws ClassCastException.
		if (listener == null)
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity)mContext).finish();
				}
			};

		btn.setOnClickListener(listener);
		int id = iconID;
		if (id == DRAWABLE.DEFAULT.ordinal()) {
			id = R.drawable.back;
		}
		btn.setLayoutParams(getLeftLinearLayoutLayoutParams());
		if (id == DRAWABLE.NONE.ordinal() || id == -1) {
			btn.setBackgroundColor(Color.TRANSPARENT);
		} else {
			btn.setBackgroundResource(id);
		}
		// Clearing first keeps at most one button in the left slot across repeated calls.
		mLeftContainer.removeAllViews();
		mLeftContainer.addView(btn);
	}
	
	public void hiddenLeftButton(){
		// INVISIBLE, unlike GONE, keeps the container's space in the layout.
		mLeftContainer.setVisibility(View.INVISIBLE);
	}
	
	public void showLeftButton(){
		mLeftContainer.setVisibility(View.VISIBLE);
	}
	
	public void removeLeftButton(){
		mLeftContainer.setVisibility(View.INVISIBLE);
	}


	private LinearLayout mNoRoomContainer;
	//未分配到房间用户的提示语
	public void setNoRoomBtn(String text, int iconID,int backgroundId, OnClickListener listener) {
		ImageView icon = new ImageView(mContext);
		icon.setImageResource(iconID);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		TextView deviceCount = new TextView(mContext);
		deviceCount.setText(text);
		deviceCount.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		deviceCount.setTextColor(mContext.getResources().getColor(R.color.white));

		mNoRoomContainer.setVisibility(View.VISIBLE);
		mNoRoomContainer.removeAllViews();
		mNoRoomContainer.setBackgroundResource(backgroundId);
		mNoRoomContainer.addView(icon,getNoRoomIconLinearLayoutLayoutParams());
		mNoRoomContainer.addView(deviceCount,getNoRoomDeviceCountLinearLayoutLayoutParams());
		mNoRoomContainer.setOnClickListener(listener);
	}


	/**
	 * 设置标题布局右侧显示的文字、图标和点击事件
	 * 
	 * @param text 按钮文字
	 * @param iconID 图标ID
	 * @param listener 点击事件监听对象
	 * */
	public void setRightButton(String text, int iconID, OnClickListener listener) {
		final TitleItem btn = new TitleItem(mContext);
		btn.setEllipsize(TextUtils.TruncateAt.END);
		btn.setTextSize(leftAndRightFontSize);
		btn.setText(text);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextColor(fontColor);
		if (listener == null)
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) mContext).finish();
				}
			};
		btn.setOnClickListener(listener);

		mRightContainer.removeAllViews();
		// Text-only buttons get an 80dp-wide slot, while icon buttons get 50dp, matching the left
		// button's size.
		if (iconID == DRAWABLE.NONE.ordinal() || iconID == -1) {
			btn.setBackgroundColor(Color.TRANSPARENT);
			mRightContainer.addView(btn, getRightLinearLayoutLayoutParams());
		} else {
			btn.setBackgroundResource(iconID);
			mRightContainer.addView(btn, getRightLinearLayoutLayoutParamsIcon());
		}

	}

	public void hiddenRightButton(){
		mRightContainer.setVisibility(View.INVISIBLE);
	}
	
	public void showRightButton(){
		mRightContainer.setVisibility(View.VISIBLE);
	}
	
	public void removeRightButton(){
		mRightContainer.setVisibility(View.INVISIBLE);
	}
	
	private ProgressBar mProgressBar;
	public void showProgressBar(){
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar(){
		// GONE removes the progress bar from layout, whereas the button hide methods use
		// INVISIBLE.
		mProgressBar.setVisibility(View.GONE);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root must happen before the findViewById lookups below, which
		// search the inflated children.
		inflater.inflate(R.layout.title_view, this);

		mLeftContainer = (LinearLayout) findViewById(R.id.left_btn);
		mRightContainer = (LinearLayout) findViewById(R.id.right_btn);
		mNoRoomContainer = (LinearLayout)findViewById(R.id.no_room_btn);
		mTitle = (TextView) findViewById(R.id.title_text);
		mContent = (TextView) findViewById(R.id.title_content);
		mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
		// The title starts hidden, but setTitle below makes it visible again even when the
		// attribute is absent and mTitleStr is null.
		mTitle.setVisibility(View.INVISIBLE);

		TypedArray a = context.obtainStyledAttributes(attrs, com.ixvizo.questionfeedback.R.styleable.TitleView, defStyleAttr, 0);

		mTitleStr = a.getString(R.styleable.TitleView_text_title);
		// Both defaults carry full alpha (FF), so an unset attribute never yields a transparent
		// bar.
		mBgColor = a.getColor(R.styleable.TitleView_bg_color, 0xFFA7000B);
		mTextColor = a.getColor(R.styleable.TitleView_text_color, 0xFFFFFFFF);

		// Values are read before recycle(); the TypedArray must not be used afterwards.
		a.recycle();

		setTitle(mTitleStr);
		this.findViewById(R.id.container).setBackgroundColor(mBgColor);
		mTitle.setTextColor(mTextColor);
		mTitle.setTextSize(15);

		// setElevation and setTranslationZ exist only from API 21, hence the version checks;
		// together they raise the bar so it casts a shadow.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			setElevation(dip2px(3));

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			setTranslationZ(dip2px(5));
	}

	private LinearLayout.LayoutParams getLeftLinearLayoutLayoutParams() {
		// 50dp by 40dp with 6dp on each side; at density 2.0 this is 100 by 80 px with 12 px
		// margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(50), dip2px(40));
		lp.leftMargin = dip2px(6);
		lp.rightMargin = dip2px(6);
		return lp;
	}

	private LinearLayout.LayoutParams getRightLinearLayoutLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(80), dip2px(40));
		lp.leftMargin = dip2px(6);
		lp.rightMargin = dip2px(6);
		return lp;
	}

	private LinearLayout.LayoutParams getRightLinearLayoutLayoutParamsIcon() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(50), dip2px(40));
		lp.leftMargin = dip2px(6);
		lp.rightMargin = dip2px(6);
		return lp;
	}

	private LinearLayout.LayoutParams getNoRoomIconLinearLayoutLayoutParams(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(18), dip2px(18));
		lp.leftMargin = dip2px(10);
		lp.rightMargin = dip2px(6);
		return lp;
	}

	private LinearLayout.LayoutParams getNoRoomDeviceCountLinearLayoutLayoutParams(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dip2px(4);
		lp.rightMargin = dip2px(10);
		return lp;
	}

	/**
	 * 设置标题名称
	 * 
	 * @param title 标题文字
	 */
	public void setTitle(String title) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(title);
	}

	/**
	 * 根据字符串资源Id设置标题名称
	 * 
	 * @param stringID 字符串资源Id
	 */
	public void setTitle(int stringID) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(stringID);
	}
	
	public void setContent(String content){
		mContent.setVisibility(View.VISIBLE);
		mContent.setText(content);
	}

	/**
	 * Only the ordinals (0 and 1) are used, as sentinel values passed in place of a drawable id.
	 */
	public enum DRAWABLE {
		NONE, // 无背景
		DEFAULT // 选用项目中默认的返回按钮
	}

	private class TitleItem extends Button {
		private boolean isDown = false;
		private Paint mPaint;

		public TitleItem(Context context) {
			super(context);
			mPaint = new Paint();
		}

		@Override
		public void draw(Canvas canvas) {
			if (isDown) {
				canvas.save();
				// A translucent fill marks the pressed state; the unpressed state uses
				// R.color.main_color.
				mPaint.setColor(Color.parseColor("#88f3f3f3"));
				RectF rect = new RectF(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(rect, dip2px(5), dip2px(5), mPaint);
				canvas.restore();
			} else {
				canvas.save();
				mPaint.setColor(getResources().getColor(R.color.main_color));
				RectF rect = new RectF(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(rect, dip2px(5), dip2px(5), mPaint);
				canvas.restore();
			}
			super.draw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				isDown = true;
				invalidate();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isDown = false;
				// The 200ms delay keeps the highlight briefly visible after a quick tap before the
				// redraw clears it.
				postInvalidateDelayed(200);
				break;

			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				x = (int) event.getX();
				int y = (int) event.getY();
				// 手指移出按钮范围后取消按下效果
				if (!pointInView_2(x, y, 30)) {
					isDown = false;
					// Moving outside the slop only clears the highlight; super.onTouchEvent still
					// decides whether a click fires.
					postInvalidateDelayed(0);
				}
				break;
			}
			// Delegating to Button keeps the normal click dispatch to the listener set by
			// setLeftButton or setRightButton.
			return super.onTouchEvent(event);
		}

		private boolean pointInView_2(float localX, float localY, float slop) {
			// Coordinates are local to the view. For a view 100 px wide with slop 30, x counts as
			// inside from -30 up to but not including 130.
			return localX >= -slop && localY >= -slop && localX < ((getRight() - getLeft()) + slop) && localY < ((getBottom() - getTop()) + slop);
		}
	}

	/**
	 * dp转px
	 * 
	 * @param dipValue dp值
	 * @return px值
	 */
	public int dip2px(float dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
		// example, 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
		return (int) (dipValue * scale + 0.5f);
	}
}
