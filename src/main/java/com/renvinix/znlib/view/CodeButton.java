/*
 * A button that requests a verification code and then locks itself for 60 seconds.
 * setOnClickListener keeps the caller's listener and installs a wrapper that first checks the text
 * of the EditText given to setPhone. If that text is not a mobile number, it shows a toast and
 * stops; otherwise it calls the caller's listener, disables the button and counts down on a
 * background thread. The thread posts each label change to the UI thread, then posts a step that
 * restores the label, resets seconds and re-enables the button. setPhone must be called before the
 * first click, because phone is used without a null check.
 */
package com.renvinix.znlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvinix.znlib.util.MyToast;
import com.renvinix.znlib.util.ValidateUtil;

public class CodeButton extends Button {
    private EditText phone;
    private static final int TOTAL_TIME = 60;
    /**
     * Decremented on the countdown thread and reset to TOTAL_TIME on the UI thread once the
     * countdown ends.
     */
    private int seconds = TOTAL_TIME;
    public OnClickListener mOnClickListener;

    public CodeButton(Context context) {
        super(context);
    }

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
        OnClickListener o = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneString = phone.getText().toString();
                //判断手机号格式是否正确
                if (!ValidateUtil.isMobile(phoneString)) {
                    MyToast.showShort("手机号码格式不正确");
                    return;
                }

                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                // Disabled so a second countdown thread cannot start while one runs.
                setClickable(false);
                setEnabled(false);
                new Thread() {
                    public void run() {
                        do {
                            final int shown = seconds--;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the remaining seconds taken before the decrement, so
                                    // the label reads 60 down to 1. The loop ends once seconds
                                    // reaches 0.
                                    setText(shown + "秒");
                                }
                            });
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (seconds > 0);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setText("发送验证码");
                                seconds = TOTAL_TIME;
                                setClickable(true);
                                setEnabled(true);
                            }
                        });
                    }

                    ;
                }.start();

            }
        };
        // Registers the wrapper through super, so this override never recurses.
        super.setOnClickListener(o);
    }

    public void setPhone(EditText phone) {
        this.phone = phone;
    }
}
