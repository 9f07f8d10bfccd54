/*
 * Shared delay-countdown screen. Subclasses name the layout, read the device's delay seconds and
 * running flag, and send start and stop commands; this class draws the dial and the hour, minute
 * and second fields. initCompent copies the device state into the view and starts or pauses a
 * ticking Repeater. Each start, stop or minute-boundary query goes through sendSynchCmd with
 * COUNT_DOWN_OPEN. cmdCallBack answers that tag by calling initCompent again and broadcasting
 * COUNT_DOWN_TIMER, so the screen resynchronises with the device after every command and once per
 * counted minute.
 */
package com.renvinix.ixvizo.activity.countdown;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.view.Clock;
import com.renvinix.znlib.util.Repeater;

import sdk.callback.IWifiMsgCallback;

/**
 * class:BaseCountDown<br>
 * description:延时
 * 抽象出来，统一接口
 **/
public abstract class BaseCountDown extends BaseDeviceDetail {
    /**
     * Tag given to every sendSynchCmd here and matched in cmdCallBack to trigger a refresh.
     */
    public static final int COUNT_DOWN_OPEN = 0x35;
    private TextView hourTxt;
    private TextView minTxt;
    private TextView secTxt;
    private Clock clock;
    private Button openBtn;
    /**
     * open() as read at the last refresh; the button uses it to choose between stop and start.
     */
    private boolean isOpen;
    /**
     * Seconds left, as set by initCompent. A button click overwrites it with the dial's value,
     * which it passes on as minutes.
     */
    private int progress;
    /**
     * Each repeateAction counts progress down by one and updates only the dial and the seconds.
     * Hours and minutes change through the refresh that follows the minute-boundary query.
     */
    private final Repeater mRepeater = new Repeater(1000L) {
        @Override
        public void repeateAction() {
            progress--;
            clock.setProgress(progress / 60);

            // At a whole minute, such as 121 down to 120, the remainder is 0, so the device is
            // queried and initCompent redraws from its answer. At or below zero the remainder is
            // never positive, so every tick takes this branch.
            if (progress % 60 > 0) {
                secTxt.setText(formatProgress(progress % 60));
            } else {
                //延时的状态得更新
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        baseDevice.SEND_QUERYDEVICESTATE(2, callback);
                    }
                }, COUNT_DOWN_OPEN);
                secTxt.setText("00");
            }
        }
    };

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        // The layout must be set before the lookups below can find their views.
        initLayout();
        hourTxt = (TextView) findViewById(R.id.count_down_hour);
        minTxt = (TextView) findViewById(R.id.count_down_min);
        secTxt = (TextView) findViewById(R.id.count_down_sec);
        clock = (Clock) findViewById(R.id.count_down_lock);
        openBtn = (Button) findViewById(R.id.open);
    }

    /**
     * 初始化布局
     */
    protected abstract void initLayout();

    /**
     * 时间进度
     *
     * @return 进度值，以秒为单位
     */
    protected abstract int progress();

    /**
     * 开关按钮事件
     *
     * @return 是否开启
     */
    protected abstract boolean open();

    /**
     * 开启延时
     *
     * @param progress 以分钟为单位
     * @param callback 回调
     */
    protected abstract void startCountDown(int progress, IWifiMsgCallback callback);

    /**
     * 停止计时
     *
     * @param callback 回调
     */
    protected abstract void stopCountDown(IWifiMsgCallback callback);

    /**
     * 更新界面状态
     */
    protected void initCompent() {
        progress = progress();
        isOpen = open();
        // Example: 3725 seconds give dial 62, hours 01, minutes 02 and seconds 05.
        clock.setProgress(progress / 60);
        hourTxt.setText(formatProgress(progress / 60 / 60));
        minTxt.setText(formatProgress(progress / 60 % 60));
        secTxt.setText(formatProgress(progress % 60));

        if (isOpen) {
            // A running delay keeps ticking locally and locks the dial; otherwise ticking stops
            // and the dial can be set.
            mRepeater.resumeWithDelay();
            clock.setEnabled(false);
            openBtn.setText(R.string.stop);
            openBtn.setBackgroundResource(R.drawable.selector_btn_red_bg);
        } else {
            mRepeater.pause();
            clock.setEnabled(true);
            openBtn.setText(R.string.wifiswitch_button_start);
            openBtn.setBackgroundResource(R.drawable.selector_btn_bg);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress = clock.getProgress();
                // Acts only while the view reports pressed, so a click raised without a touch does
                // nothing.
                if (v.isPressed()) {
                    if (isOpen) {
                        sendSynchCmd(new RunActionSynch() {
                            @Override
                            public void run(IWifiMsgCallback callback) throws Exception {
                                stopCountDown(callback);
                            }
                        }, COUNT_DOWN_OPEN, true);
                    } else {
                        // Starting with the dial at zero shows a dialog and sends nothing.
                        if (progress <= 0) {
                            new SingleButtonRed(BaseCountDown.this, R.string.wifiswitch_dialog_notime).show();
                            return;
                        }
                        sendSynchCmd(new RunActionSynch() {
                            @Override
                            public void run(IWifiMsgCallback callback) throws Exception {
                                startCountDown(progress, callback);
                            }
                        }, COUNT_DOWN_OPEN, true);
                    }
                }
            }
        });
        // Every dial event shows its first value as hours and its second as minutes and zeroes the
        // seconds, so the text follows the dial while it is set.
        clock.setOnTouchListener(new Clock.OnTouchListener() {
            @Override
            public void onUpEvent(int count, int progress) {
                hourTxt.setText(formatProgress(count));
                minTxt.setText(formatProgress(progress));
                secTxt.setText("00");
            }

            @Override
            public void onDownEvent(int count, int progress) {
                hourTxt.setText(formatProgress(count));
                minTxt.setText(formatProgress(progress));
                secTxt.setText("00");
            }

            @Override
            public void onMoveEvent(int count, int progress) {
                hourTxt.setText(formatProgress(count));
                minTxt.setText(formatProgress(progress));
                secTxt.setText("00");
            }

            @Override
            public void onCancelEvent(int count, int progress) {
                hourTxt.setText(formatProgress(count));
                minTxt.setText(formatProgress(progress));
                secTxt.setText("00");
            }
        });
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case COUNT_DOWN_OPEN:
                initCompent();
                sendDataChangeBroadcast(BroadTag.COUNT_DOWN_TIMER, null);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The repeater is paused first so no tick writes to views or sends queries after the
        // screen is gone.
        mRepeater.pause();
        super.onDestroy();
    }

    private String formatProgress(int progress) {
        // Pads to at least two digits: 5 gives 05, 125 stays 125, and -5 gives -5.
        return String.format("%02d", progress);
    }
}
