/*
 * Shows a popup whose content is a vertical column of icon-and-text buttons, topped by a pointer
 * image that is shifted sideways so it points at the centre of the anchor view. The constructor
 * builds the container once, with the pointer above and the button column below. setBackground and
 * setupIcons must come before setupItems, which reads both while it builds the buttons.
 * showAsPointer picks a horizontal offset from the align mode and clamps it so the window stays
 * mMarginScreen inside the visible frame. It then moves the pointer by that offset and shows the
 * window as a drop-down under the anchor, and a button click reports its position to the listener
 * and dismisses the window.
 */
package com.renvinix.znlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvinix.znlib.R;

public class PointerPopupWindow extends PopupWindow {


	private LinearLayout mContainer;
	private LinearLayout mContent;
	private ImageView mAnchorImage;
	
	private Context mContext;
	public static enum AlignMode {DEFAULT,  CENTER_FIX, AUTO_OFFSET};
	
	private int mMarginScreen;
	/**
	 * Defaults to CENTER_FIX, so without setAlignMode the popup is centred horizontally on the
	 * anchor.
	 */
	private AlignMode mAlignMode = AlignMode.CENTER_FIX;
    private OnDialogListItemClickListener onDialogListItemClickListener;
	private int backgroundColor = Color.WHITE;
	private int[] icon;
    
	public PointerPopupWindow(Context context, int width, int height) {
		super(width, height);
		// Negative widths, which include the WRAP_CONTENT and MATCH_PARENT constants, are rejected
		// because showAsPointer computes offsets from getWidth() and needs a real pixel width.
		if (width < 0) 
			throw new RuntimeException("You must specify the window width explicitly(do not use WRAP_CONTENT or MATCH_PARENT)!!!");
		mContext = context;
		initConfig();
	}
	
	public PointerPopupWindow(Context context, int width) {
		this(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private void initConfig() {
		mContainer = new LinearLayout(mContext);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		
		mAnchorImage = new ImageView(mContext);
		mAnchorImage.setImageResource(R.drawable.popup_pointer);
		
		mContent = new LinearLayout(mContext);
		mContent.setOrientation(LinearLayout.VERTICAL);
		
		// A background drawable is set so that, together with outside-touchable and focusable, a
		// tap outside the window or the back key dismisses it.
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		
		setContentView();
	}
	
	private void setContentView() {
		// Clearing first keeps a repeated call from adding the pointer and content twice; the
		// pointer sits above the content in the vertical container.
		mContainer.removeAllViews();
		mContainer.addView(mAnchorImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContainer.addView(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		super.setContentView(mContainer);
		
	}
	public void setBackground(int color){
		// Only buttons built by later setupItems calls pick up this colour.
		backgroundColor = color;
	}
	public AlignMode getAlignMode() {
		return mAlignMode;
	}

	public void setAlignMode(AlignMode mAlignMode) {
		this.mAlignMode = mAlignMode;
	}

	public AlignMode getOffsetMode() {
		return mAlignMode;
	}

	public void setOffsetMode(AlignMode mAlignMode) {
		this.mAlignMode = mAlignMode;
	}

	public int getMarginScreen() {
		return mMarginScreen;
	}

	public void setMarginScreen(int mMarginScreen) {
		this.mMarginScreen = mMarginScreen;
	}

	public void setupIcons(int ... items){
		icon = items;
	}
	public void setupItems(String ... items){

		for(int i = 0 ; i < items.length ; i ++){
			CustomTouchButton but = new CustomTouchButton(mContext);
			// Reads icon[i], so setupIcons must already have supplied at least as many drawable
			// ids as there are items. Bounds must be set before setCompoundDrawables, which places
			// the icon on the right side of the text.
			Drawable drawable= mContext.getResources().getDrawable(icon[i]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			but.setCompoundDrawables(null, null,  drawable , null);
			but.setText(items[i]);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.rightMargin = 10;
			if(i > 0)
				params.topMargin = 8;
			if(i == items.length - 1)
				params.bottomMargin = 8;	
			// The tag carries the item position, and onClick parses it back, so one listener body
			// serves every button.
			but.setTag(i);
			but.setBackgroundColor(backgroundColor);
			but.setTextColor(Color.BLACK);
			// 设置按钮事件

			but.setOnClickListener(new View.OnClickListener() {
                @Override
				@SuppressLint("DefaultLocale") 
				public void onClick(View v) {
						
						int index = Integer.parseInt(v.getTag().toString());
						// The listener field is read at click time, so it may be set after
						// setupItems; the window closes whether or not a listener is set.
						if (onDialogListItemClickListener != null) {
							onDialogListItemClickListener.onItemClick(index);
						}
						dismiss();
				}
			});
		
			// 将按钮加入主布局
			mContent.addView(but, i, params);
		}
		
	}
	
	public void setOnDialogListItemClickListener(
			OnDialogListItemClickListener onDialogListItemClickListener) {
		this.onDialogListItemClickListener = onDialogListItemClickListener;
	}

    public interface OnDialogListItemClickListener {
	    void onItemClick(int index);
	  
    }

	public void showAsPointer(View anchor) {
		showAsPointer(anchor, 0, 0);
	}
	
	public void showAsPointer(View anchor, int yoff) {
		showAsPointer(anchor, 0, yoff);
	}
	
	public void showAsPointer(View anchor, int xoff, int yoff) {
		Rect displayFrame = new Rect();
		anchor.getWindowVisibleDisplayFrame(displayFrame);
		int displayFrameWidth = displayFrame.right - displayFrame.left;
		int[] loc = new int[2];
		anchor.getLocationInWindow(loc);
	    switch (mAlignMode) {
		case AUTO_OFFSET:
			// offCenterRate is how far the anchor's left edge lies left of the frame centre, as a
			// fraction of the frame width, and the centred offset is pushed right by half that
			// fraction of the popup width. Example: anchor at x=0 and 100 wide, frame 1080 wide,
			// popup 400 wide: rate 0.5, so xoff = -150 + 100 = -50.
			float offCenterRate = (float)(displayFrame.centerX() - loc[0]) / displayFrameWidth;
			xoff = (int)((anchor.getWidth() - getWidth()) / 2 + getWidth() * offCenterRate / 2);
			break;
		case CENTER_FIX:
			xoff = (anchor.getWidth() - getWidth()) / 2;
			break;
		case DEFAULT:
			break;

		default:
			break;
		}
	    // 保持窗口与屏幕边缘的距离
	    int left = loc[0] + xoff;
	    int right = left + getWidth();
	    // Example: frame 0..1080, anchor at x=900 and 100 wide, popup 400 wide, margin 20.
	    // CENTER_FIX gives xoff = (100-400)/2 = -150, so the right edge would be 1150, past 1060,
	    // and xoff becomes 1080-20-400-900 = -240.
	    if (right > (displayFrameWidth - mMarginScreen)) {
	    	xoff = displayFrameWidth - mMarginScreen - getWidth() - loc[0];
	    }
	    // This tests the left edge computed before the right clamp; when both edges overflow, this
	    // later assignment wins.
	    if (left < (displayFrame.left + mMarginScreen)) {
	    	xoff = displayFrame.left + mMarginScreen - loc[0];
	    }
		// Runs before the window is shown, so the pointer padding matches the final offset.
		computePointerLocation(anchor, xoff);
		super.showAsDropDown(anchor, xoff, yoff);
		
	}

	@SuppressWarnings("deprecation")
	private void computePointerLocation(View anchor, int xoff) {
		int aw = anchor.getWidth();
		int dw = mAnchorImage.getDrawable().getIntrinsicWidth();
		// The popup's left edge sits at the anchor's left plus xoff, so a left padding of
		// (aw-dw)/2-xoff centres the pointer under the anchor. Continuing the example with a 30 px
		// pointer: 35+240 = 275, which puts the pointer at 900-240+275 = 935, the anchor centre
		// 950 minus half the pointer.
		mAnchorImage.setPadding((aw - dw)/2 - xoff, 0, 0, 0);
		
	}
	

}
