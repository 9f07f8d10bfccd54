/*
 * Delay countdown screen for a Desklamp_0560, with no radio choice. It plugs the lamp's delay
 * fields and start/stop commands into BaseCountDown. The view is refreshed only after baseDevice
 * turns out to be that lamp type.
 */
package com.renvinix.ixvizo.activity.countdown;

import com.talritra.ixvizo.R;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.Desklamp_0560;

/**
 * class:ActivityDesklampCountDown<br>
 * description:台灯延时界面
 **/
public class ActivityDesklampCountDown extends BaseCountDown {
    private Desklamp_0560 mDesklamp;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_count_down_desklamp);
    }

    @Override
    public void initData() {
        super.initData();
        if (baseDevice != null && baseDevice instanceof Desklamp_0560) {
            mDesklamp = (Desklamp_0560) baseDevice;
        }
        if (mDesklamp != null) {
            initCompent();
        }
    }


    @Override
    protected int progress() {
        boolean isOpen = open();
        // A running delay shows getRemaintime() and an idle one shows getDelaytime();
        // BaseCountDown reads both as seconds.
        return isOpen ? mDesklamp.getRemaintime() : mDesklamp.getDelaytime();
    }


    @Override
    protected boolean open() {
        // Only 1 counts as running; any other value shows the start state.
        return mDesklamp.getIsdelay() == 1;
    }


    @Override
    protected void stopCountDown(IWifiMsgCallback callback) {
        mDesklamp.SEND_STOP_DELAY(callback);
    }

    @Override
    protected void startCountDown(int progress, IWifiMsgCallback callback) {
        // Minutes from the dial become seconds, so 30 is sent as 1800.
        mDesklamp.SEND_START_DELAY(progress * 60, callback);
    }
}
