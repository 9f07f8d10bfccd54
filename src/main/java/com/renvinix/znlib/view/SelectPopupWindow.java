/*
 * Shows a full-screen transparent popup whose inflated layout holds a column of text buttons above
 * a cancel button, sliding the button area up from the bottom of the hosting activity. If
 * setupIndex is used, it must come before setupItems, which tags each button with the index it
 * will report. Tapping a button notifies the listener, or shows a toast when none is set, and then
 * dismisses. The cancel button and taps above the button area also dismiss it.
 */
package com.renvinix.znlib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvinix.znlib.R;
import com.renvinix.znlib.util.DisplayUtil;
import com.renvinix.znlib.util.MyToast;

import java.util.Locale;

public class SelectPopupWindow extends PopupWindow {

	private OnDialogListItemClickListener onDialogListItemClickListener;

	private Button btnCancel;
	private LinearLayout menuView;
	private LinearLayout dataView;
	private Context context;
	/**
	 * Optional ids reported instead of positions; when set, it must hold at least one entry per
	 * item.
	 */
	private int[] index;
	public SelectPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		menuView = (LinearLayout) inflater.inflate(
				R.layout.select_popupwindow, null);
		dataView = (LinearLayout) menuView.findViewById(R.id.po_layout);
		btnCancel = (Button) menuView.findViewById(R.id.btn_cancel);

		// 设置SelectPopupWindow的View
		initConfig();
		// 设置按钮监听
		initEvent();
	}
	
	public void show(){
   	  
   	  // The context must be an Activity; its decor view only serves as the parent for placement,
   	  // with the window pinned to the bottom centre.
   	  this.showAtLocation(((Activity) context).getWindow()
		      .getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
   	  dataView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
	}
	public void setupIndex(int ... index){
		this.index = index;
	}
	public void setupItems(String... items) {
		
		for (int i = 0; i < items.length; i++) {
			Button but = new Button(context);
			but.setText(items[i]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Side margins are converted from dp, while the top margin is 8 raw pixels.
			params.leftMargin = DisplayUtil.dip2px(8);
			params.rightMargin = DisplayUtil.dip2px(8);
			params.topMargin = 8;
			
			
			// Example: setupIndex(5, 7) followed by setupItems("A", "B") makes a tap on B report
			// 7; without setupIndex it reports 1.
			but.setTag(index == null?i:index[i]);
			but.setTextColor(Color.parseColor("#ffffff"));
			but.setBackgroundResource(R.drawable.bt_nobgd);
			// 设置按钮事件
			but.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					if (onDialogListItemClickListener != null) {
						onDialogListItemClickListener.onItemClick(index);
					} else {
						// With no listener, the chosen index is shown in a toast so a missing
						// handler is noticed.
						MyToast.showLong(String.format(Locale.getDefault(), "请添加点击事件%d", index));
					}
					dismiss();
				}
			});
		
			// 将按钮加入主布局
			dataView.addView(but, i, params);
		}
	}

	public void setOnDialogListItemClickListener(
			OnDialogListItemClickListener onDialogListItemClickListener) {
		this.onDialogListItemClickListener = onDialogListItemClickListener;
	}

	private void initEvent() {
		// 取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 点击内容区域上方的透明背景时关闭
		menuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Because the window is set to full screen with a transparent background, taps
				// above the buttons land on menuView, and an ACTION_UP above the top of the button
				// area dismisses. Returning true consumes every event, including the down that
				// must precede the up.
				int height = menuView.findViewById(R.id.po_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	// 设置SelectPopupWindow的View
	private void initConfig() {
		// 设置SelectPopupWindow的View
		this.setContentView(menuView);
		// 设置SelectPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);  
		// 设置SelectPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public interface OnDialogListItemClickListener {
		public void onItemClick(int index);
	}

}
