/*
 * Adds fan controls to the mode-light screen: an on/off switch, a speed group, a fan-timer entry
 * and a countdown entry. initData copies the fan state from the device into the controls. The
 * listeners send fan commands only for user presses. The timer and countdown entries send a query
 * through sendSynchCmd, and cmdCallBack opens the matching list screen when it succeeds.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.countdown.ActivityFanCountDown;
import com.renvinix.ixvizo.activity.timer.FanTimeList;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiModeFanLight;
import sdk.methodfactory.imethod.IFanTimer;

public class ActivityFanModeLight extends ActivityModeWifiLight {

    private TextView countDownTxt;
    private RadioGroup fanSpeedGrp;
    private View timeView2;
    private View countDownFra;
    private View mSpeedFra;
    private CheckedView fanSwitch;
    /**
     * Assigned only when baseDevice is a WifiModeFanLight.
     */
    private WifiModeFanLight wifiModeFanLight;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_fan_mode_light);
    }

    @Override
    public void initView() {
        super.initView();
        fanSwitch = (CheckedView) findViewById(R.id.fan_switch);
        mSpeedFra = findFrameLayoutById(R.id.fan_speed_container);
        timeView2 = findViewById(R.id.timer_layout2);
        fanSpeedGrp = (RadioGroup) findViewById(R.id.fan_speed_group);
        countDownFra = findViewById(R.id.count_down_layout);
        countDownTxt = (TextView) findViewById(R.id.fan_count_down_txt);
    }

    @Override
    public void initData() {
        super.initData();
        if (deviceNotNull() && baseDevice instanceof WifiModeFanLight) {
            wifiModeFanLight = (WifiModeFanLight) baseDevice;
            initCompent();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

        fanSwitch.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedView view, boolean isChecked) {
                // The isPressed test stops initCompent's setChecked from echoing a command: 0x01
                // turns the fan on, 0x00 off. dyLayout runs either way, so the speed panel follows
                // the switch.
                if (view.isPressed()) {
                    wifiModeFanLight.SEND_FANOPENCLOSE(
                            isChecked ? (byte) 0x01 : (byte) 0x00
                    );
                }
                dyLayout(mSpeedFra, isChecked, false);
            }
        });

        timeView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                queryFanTimer();
            }
        });

        fanSpeedGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                // Speed is the checked button's position in the group, sent plus one. For example
                // the third button, index 2, sends 0x03.
                int speed = group.indexOfChild(radioButton);

                if (group != null && radioButton != null && radioButton.isPressed()) {
                    if (wifiModeFanLight != null) {
                        wifiModeFanLight.SEND_FANSPEED((byte) (speed + 0x01));
                    }
                }
            }
        });

        countDownFra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        // The countdown query is sent under QUERY_COUNT_DOWN; on success
                        // cmdCallBack opens the countdown screen.
                        baseDevice.SEND_QUERYDEVICESTATE((byte) 0x02 ,callback);
                    }
                }, QUERY_COUNT_DOWN, true);
            }
        });

    }

    /**
     * 初始化控件的参数
     */
    private void initCompent() {
        // Only 0x01 counts as on.
        boolean state = wifiModeFanLight.getFanopenclose() == 0x01;
        fanSwitch.setChecked(state);

        int fanSpeed = wifiModeFanLight.getFanspeed();
        // Relies on the speed button ids following fan_speed_1 in order: speed 1 checks
        // fan_speed_1 and speed 3 checks the id two after it. check() fires the group listener,
        // but isPressed is false, so nothing is sent.
        fanSpeedGrp.check(R.id.fan_speed_1 + (fanSpeed - 0x01));

        // 倒计时以分钟显示
        countDownTxt.setText(formatMin(wifiModeFanLight.getDelaytime() / 60));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the speed panel's visibility from the device's stored fan state each time the
        // screen starts.
        boolean state = wifiModeFanLight.getFanopenclose() == 0x01;
        dyLayout(mSpeedFra, state, true);
    }

    /**
     * Tags for the two queries, matched in cmdCallBack to choose the screen to open.
     */
    private static final int QUERY_FAN_TIMER = 1048611;
    private static final int QUERY_COUNT_DOWN = 1048612;

    private void queryFanTimer() {
        // A device without IFanTimer makes the timer entry do nothing.
        if (baseDevice instanceof IFanTimer) {
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((IFanTimer) baseDevice).SEND_FAN_QUERYTIMER(callback);
                }
            }, QUERY_FAN_TIMER, true);
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        // The parent runs first, so its own tags are still handled.
        super.cmdCallBack(tag, b);
        switch (tag) {
            case QUERY_FAN_TIMER:
                forward(FanTimeList.class, getMacBundle());
                break;
            case QUERY_COUNT_DOWN:
                forward(ActivityFanCountDown.class, getMacBundle());
                break;
            default:
                break;
        }
    }

    private String formatMin(int min) {
        // Formats whole minutes with the default locale, for example 5 gives "5分钟".
        return String.format("%d分钟", min);
    }
}
