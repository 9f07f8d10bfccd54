/*
 * A button that first checks the linked EditText for a valid mobile number. If the number is
 * valid, it runs the caller's click listener, then disables itself for a 60-second countdown shown
 * as its text. setOnClickListener wraps the given listener in this check, so setPhone must be
 * called before the first click. A background thread ticks once per second and posts each label
 * and the final reset to the UI thread.
 */
package com.renvinix.znlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvinix.znlib.common.MyToast;
import com.renvinix.znlib.common.ValidateUtil;

/**
 * 发送验证码后倒计时的按钮
 * 
 */
public class CodeButton extends Button {

	public CodeButton(Context context) {
		super(context);
	}


	public CodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private static final int TOTAL_TIME = 60;
	private int seconds = TOTAL_TIME;
	public OnClickListener mOnClickListener;
	private EditText phone;
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				String phoneString = phone.getText().toString();
				if (!ValidateUtil.isMobile(phoneString)) {
					MyToast.showShort("手机号码格式不正确");
					return;
				}
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
				// The button is disabled before the thread starts, so repeated taps cannot start a
				// second countdown on the shared seconds field.
				setClickable(false);
				setEnabled(false);
				new Thread() {
					public void run() {
						do {
							// The value is read before the decrement, so the labels run from 60秒
							// down to 1秒. The loop ends when seconds reaches 0.
							final int shown = seconds--;
							post(new Runnable() {
								
								@Override
								public void run() {                                        
                                    setText(shown+"秒");
                                }
							});
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} while (seconds>0);
						
						post(new Runnable() {
							@Override
							public void run() {
								setText("发送验证码");
								// Restores the count for the next click. This runs on the UI
								// thread after the countdown loop has finished.
								seconds = 60;
								setClickable(true);
								setEnabled(true);
							}
						});
					}
				}.start();
			}
		};
		super.setOnClickListener(clickListener);
	}


	public void setPhone(EditText phoneEdit) {
		this.phone = phoneEdit;
	}

}
