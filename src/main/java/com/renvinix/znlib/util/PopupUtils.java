/*
 * Shows a guide image in a full-screen, focusable popup with a half-transparent dark background,
 * placed beside or over an anchor view according to a gravity value. guideImage sizes the image
 * from its resource bounds and turns the anchor's on-screen location into coordinates inside an
 * AbsoluteLayout. It then shows the popup over the activity's decor view at 0,0. Any touch
 * dismisses it, and the dismiss listener recycles the bitmap if present and calls the optional
 * callback.
 */
package com.renvinix.znlib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.renvinix.znlib.R;

public class PopupUtils {
	/**
	 * Called after the guide popup has been dismissed.
	 */
	public static interface OnHidePopup {
		void onHide();
	}

	/**
	 * Same as the five-argument form with no dismiss callback.
	 */
	public static void guideImage(Context context, View v, int imgId,
			int grivity) {
		guideImage(context, v, imgId, grivity, null);
	}

	public static void guideImage(Context context, View v, int imgId,
			int grivity, final OnHidePopup hidePopup) {
		AbsoluteLayout layout = new AbsoluteLayout(context);
		ImageView iv = new ImageView(context);
		final PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initConfig(popupWindow);
		initEvent(popupWindow,layout);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Options options = new Options();
		// With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight in
		// options, which size the image view below.
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		final Bitmap b = BitmapFactory.decodeResource(context.getResources(), imgId, options);
		int x = 0;
		int y = 0;
		// Width is a quarter of the resource width passed through dip2px, so an 800-pixel-wide
		// image gives dip2px(200).
		final int w = DisplayUtil.dip2px(options.outWidth * 200 * 1f / 800);
		// Keeps the aspect ratio: an 800 by 400 resource makes h half of w.
		final int h = (int)(w * (options.outHeight *1f / options.outWidth));
		int offset = 10;
		switch (grivity) {
		case Gravity.NO_GRAVITY:
			x = location[0];
			y = location[1];
			break;
		case Gravity.CENTER_HORIZONTAL:
			x = location[0] + v.getMeasuredWidth() / 2 - w / 2;
			y = location[1];
			break;
		// Centres the image on the anchor and puts its bottom edge offset pixels below the
		// anchor's bottom edge, overlapping the anchor.
		case 4:
			x = location[0] + v.getMeasuredWidth() / 2 - w / 2;
			y = location[1] + v.getMeasuredHeight() - h + offset;
			break;
		case Gravity.TOP:
			x = location[0] + v.getMeasuredWidth() / 2 - w / 2;
			y = location[1] - h - offset;
			// Keeps the image at least 10 px from both screen edges; on a 1080-px screen with w of
			// 300, x stays between 10 and 770.
			if(x < 10){
				x = 10;
			}
			if(x > DisplayUtil.getScreenWidth() - w - 10){
				x = DisplayUtil.getScreenWidth() - w - 10;
			}
			break;
		case Gravity.BOTTOM:
			x = location[0] + v.getMeasuredWidth() / 2 - w / 2;
			y = location[1] + v.getMeasuredHeight() + offset;
			break;
		default:
			break;
		}
		// The popup fills the screen from 0,0, so layout coordinates match those from
		// getLocationOnScreen.
		AbsoluteLayout.LayoutParams loc = new LayoutParams(w, h, x, y);
		iv.setImageResource(imgId);
		layout.addView(iv, loc);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(b != null && !b.isRecycled()){
					b.recycle();
				}
				if(hidePopup != null){
					hidePopup.onHide();
				}
			}
		});
		// context must be an Activity, or the cast throws ClassCastException.
		popupWindow.showAtLocation(((Activity)context).getWindow().getDecorView(),
				Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * 初始化配置
	 * 
	 * @param popupWindow
	 */
	private static void initConfig(PopupWindow popupWindow) {
		// 设置弹出窗体的宽
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获取焦点
		popupWindow.setFocusable(true);
		// 设置弹出窗体动画效果
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);
	}

	/**
	 * 触摸任意位置关闭弹窗
	 */
	private static void initEvent(final PopupWindow popupWindow, View layout) {
		// 设置布局的触摸事件
		layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the layout closes the popup and is consumed.
				popupWindow.dismiss();
				return true;
			}
		});
	}
}
