/*
 * Delay countdown screen for a WifiModeFanLight. It keeps ActivityCountDown's on/off radio group
 * and refresh logic. The switch state, delay fields and commands come from the fan light instead
 * of the WifiSwitch.
 */
package com.renvinix.ixvizo.activity.countdown;

import com.talritra.ixvizo.R;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiModeFanLight;

/**
 * class:ActivityFanCountDown<br>
 * description:带电扇灯的倒计时
 **/
public class ActivityFanCountDown extends ActivityCountDown {
    private WifiModeFanLight wifiModeFanLight;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_fan_count_down);
    }

    @Override
    public void initData() {
        super.initData();
        if (deviceNotNull()) {
            wifiModeFanLight = (WifiModeFanLight) baseDevice;
        }
        // The view is refreshed only once wifiModeFanLight is set, since every override below
        // reads it.
        if (wifiModeFanLight != null) {
            initCompent();
        }
    }

    @Override
    protected int progress() {
        boolean isOpen = open();
        // While the delay runs the start time is used, otherwise the delay time, and both are read
        // as seconds.
        return isOpen ? wifiModeFanLight.getStarttime() : wifiModeFanLight.getDelaytime();
    }

    @Override
    protected boolean switchStatus() {
        return wifiModeFanLight.getSwitchstate() == 1;
    }

    @Override
    protected boolean open() {
        return wifiModeFanLight.getDisable_delay() == 1;
    }

    @Override
    protected void stopCountDown(IWifiMsgCallback callback) {
        wifiModeFanLight.SEND_STOP_DELAY(callback);
    }

    @Override
    protected void startCountDown(int progress, IWifiMsgCallback callback) {
        // Same conversion and flag as the parent: minutes times 60, then 1 when the on button is
        // chosen, else 0.
        wifiModeFanLight.SEND_START_DELAY(progress * 60, radioIsOpen ? 1 : 0, callback);
    }
}
