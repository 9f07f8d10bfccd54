/*
 * Shows a minute picker for one of four shower timer slots and sends the chosen value to the
 * device. initData picks the slot from the "timesettingtype" extra and looks up the device by the
 * "mac" extra. It then presets the picker from the slot's remaining time, which the device keeps
 * in 6-minute units. The start button sends the picker value back in those units through
 * sendSynchCmd. When the command reports back under HILINK_BATH_SETTINGTIME, the two-argument
 * cmdCallBack broadcasts a change and closes the screen.
 */
package com.renvinix.ixvizo.activity.timer;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.talritra.ixvizo.R;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiShower;
import sdk.manger.DeviceManger;

public class AtyiftChooseTimeSetting extends BaseDeviceDetail {

    private Button mbtnstart;
    private NumberPickerView mpickertime;

    private WifiShower wifiShower;

    /**
     * Slot index from 0 to 3, defaulting to 1. Any other value presets the picker to 0 and sends
     * no command.
     */
    private int type = 1;

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_timer_setting);
        mpickertime = (NumberPickerView) findViewById(R.id.picker_time);
        mbtnstart = findButtonById(R.id.btn_start);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("timesettingtype", 1);
        mac = getIntent().getByteArrayExtra("mac");
        if (deviceNotNull()) {
            // The device is looked up by the MAC just read. wifiShower is set only when that
            // device is a WifiShower.
            baseDevice = DeviceManger.getDeviceByMac(mac);
        }
        if (baseDevice instanceof WifiShower) {
            wifiShower = (WifiShower) baseDevice;
        }
        // 121 values, covering 0 to 120 minutes; the labels run from "00" to "120".
        setPicker(mpickertime, 0, 120);
        // Example: time[1] = 5 gives 5 * 6 * 60 = 1800 seconds, which getTimeM turns into 30
        // minutes.
        int[] time = wifiShower.getModeCloseRemainTm();
        int currentTime = 0;
        switch (type) {
            case 0:
                currentTime = time[0];
                break;
            case 1:
                currentTime = time[1];
                break;
            case 2:
                currentTime = time[2];
                break;
            case 3:
                currentTime = time[3];
                break;
            default:
                break;
        }
        // Remaining time is kept in 6-minute steps; convert to seconds, then to minutes for the picker
        mpickertime.setValue(getTimeM(currentTime * 6 * 60));
    }

    @Override
    public void initEvent() {
        mbtnstart.setOnClickListener(v -> {
            if (wifiShower != null) {
                // Tag PageCallBack.HILINK_BATH_SETTINGTIME has to match the case in cmdCallBack(int, Bundle), which closes the
                // screen on success.
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        if (wifiShower != null) {
                            // Integer division truncates: 45 minutes becomes 7 units, which the
                            // device reads back as 42 minutes.
                            int time = (Integer.valueOf(mpickertime.getValue()))
                                    / 6;
                            switch (type) {
                                case 0:
                                    wifiShower
                                            .sendSetModeDelayTm(0, time, callback);
                                    break;
                                case 1:
                                    wifiShower
                                            .sendSetModeDelayTm(1, time, callback);
                                    break;
                                case 2:
                                    wifiShower
                                            .sendSetModeDelayTm(2, time, callback);
                                    break;
                                case 3:
                                    wifiShower
                                            .sendSetModeDelayTm(3, time, callback);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, PageCallBack.HILINK_BATH_SETTINGTIME, true);
            }
        });
    }

    /**
     * Does nothing here; completion is handled in the two-argument variant below.
     */
    @Override
    protected void cmdCallBack(int tag) {

    }

    @Override
    public void cmdCallBack(int tag, Bundle bundle) {
        // The base class handles the callback first, then this screen broadcasts the change and
        // closes.
        super.cmdCallBack(tag, bundle);
        switch (tag) {
            case PageCallBack.HILINK_BATH_SETTINGTIME:
                sendDataChangeBroadcast(BroadTag.BATH_TIMESETTING);
                finish();
                break;
            default:
                break;
        }
    }

    protected void setPicker(NumberPickerView pickerView, int min, int max) {
        // Labels are built from index 0, not from min, so a label matches its value only because
        // the one caller passes min 0.
        String[] txt = new String[max - min + 1];
        int i = 0;
        for (; i < txt.length; i++) {
            txt[i] = String.format("%02d", i);
        }
        pickerView.setDisplayedValues(txt);
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);
        pickerView.setNormalTextColor(ContextCompat.getColor(this, R.color.un_high_light_text));
        pickerView.setSelectedTextColor(ContextCompat.getColor(this, R.color.neutral_text_color));
        pickerView.setDividerColor(ContextCompat.getColor(this, R.color.un_high_light_text));
        // The change listener is empty, so the picked value is read only when the start button is
        // pressed.
        pickerView.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            }
        });
    }

    private int getTimeM(int secondtemp) {
        // Splits the seconds into whole hours and leftover minutes, then recombines them into
        // minutes, which equals seconds / 60 rounded down. For example, 3690 gives 1 hour and 1
        // minute, so 61.
        int hour = (secondtemp) / 3600;
        int minute = (secondtemp - hour * 3600) / 60;
        return hour * 60 + minute;
    }

}
