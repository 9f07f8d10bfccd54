/*
 * Delay countdown screen for a WifiSwitch device: BaseCountDown runs the dial, the ticking timer
 * and the start/stop button, and this class supplies the device reads and delay commands. An
 * on/off radio group picks the value sent with a start. The group starts from the device's current
 * switch state and is locked while a delay runs. initCompent may only run once wifiSwitch is set,
 * because every override here dereferences it.
 */
package com.renvinix.ixvizo.activity.countdown;

import android.widget.RadioButton;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.view.XRadioGroup;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiSwitch;

/**
 * class:ActivityCountDown<br>
 * description:延时倒计时
 **/
public class ActivityCountDown extends BaseCountDown {
    /**
     * Radio choice sent with a start, as 1 for the on button and 0 otherwise. It is set from
     * switchStatus() on each refresh and from user taps in between.
     */
    protected boolean radioIsOpen;
    private XRadioGroup xRadioGroup;
    private WifiSwitch wifiSwitch;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_count_down);
    }

    @Override
    public void initView() {
        super.initView();
        xRadioGroup = (XRadioGroup) findViewById(R.id.count_down_radiogroup);
    }

    @Override
    public void initData() {
        super.initData();
        if (baseDevice instanceof WifiSwitch) {
            wifiSwitch = (WifiSwitch) baseDevice;
        }
        // The overrides that initCompent calls all read wifiSwitch, so the refresh runs only when
        // baseDevice was a WifiSwitch.
        if (wifiSwitch != null) {
            initCompent();
        }
    }

    @Override
    protected void initCompent() {
        super.initCompent();
        radioIsOpen = switchStatus();
        if (radioIsOpen) {
            xRadioGroup.check(R.id.on_radiobtn);
        } else {
            xRadioGroup.check(R.id.off_radiobtn);
        }

        // While a delay is running the buttons are disabled, and they are enabled again once it
        // stops, so the choice can only change before a start.
        for (RadioButton rb : xRadioGroup.getmChildRadios()) {
            if (open()) {
                rb.setEnabled(false);
            } else {
                rb.setEnabled(true);
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        xRadioGroup.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId) {
                // Only a pressed button updates the choice. The check() calls in initCompent can
                // also reach this listener, but they have already set radioIsOpen themselves.
                if (group.findViewById(checkedId).isPressed()) {
                    radioIsOpen = checkedId == R.id.on_radiobtn;
                }
            }
        });
    }

    @Override
    protected int progress() {
        boolean isOpen = open();
        // A running delay returns getStarttime() and an idle one returns getDelaytime();
        // BaseCountDown splits either value as seconds.
        return isOpen ? wifiSwitch.getStarttime() : wifiSwitch.getDelaytime();
    }

    /**
     * 获取设备当前状态
     *
     * @return 1：打开  0：关闭
     */
    protected boolean switchStatus() {
        // Any state other than 1 counts as off.
        return wifiSwitch.getSwitchstate() == 1;
    }

    /**
     * 设备延时状态
     *
     * @return 1 ：已经启动  0：关闭
     */
    @Override
    protected boolean open() {
        return wifiSwitch.getDisable_delay() == 1;
    }

    @Override
    protected void stopCountDown(IWifiMsgCallback callback) {
        wifiSwitch.SEND_STOP_DELAY(callback);
    }

    @Override
    protected void startCountDown(int progress, IWifiMsgCallback callback) {
        // The dial gives minutes and the device takes seconds, so 90 minutes are sent as 5400.
        wifiSwitch.SEND_START_DELAY(progress * 60, radioIsOpen ? 1 : 0, callback);
    }
}
