/*
 * Main screen for a WiFi desk lamp: it shows the lamp mode in a radio group, sends a mode command
 * when the user presses a mode, and opens the arm and light pages with the bundle from
 * getMacBundle. Broadcast tags keep the selection in step: turning the light on re-reads the mode,
 * while turning it off or changing brightness or colour temperature clears it. Each refresh
 * detaches the mode listener first so that redrawing the selection cannot send a command.
 */
package com.renvinix.ixvizo.activity.spec.desklamp_0061;

import android.os.Bundle;
import android.view.View;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.renvinix.ixvizo.view.XRadioGroup;
import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiDesklamp_0061;

/**
 * 台灯0061的详情页
 */
public class ActivityWifiDesklamp_0061 extends ActivitySetSwitch {

    private View armContainer;
    private View lightContainer;
    private WifiDesklamp_0061 wifiDesklamp0061;
    private XRadioGroup mRadioGroup;
    private XRadioGroup.OnCheckedChangeListener listener = new XRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final XRadioGroup group, final int checkedId) {
            // Sends only for a pressed child that exists, and only once the device is known;
            // programmatic checks and ids with no child send nothing.
            if (group != null && group.findViewById(checkedId) != null &&
                    group.findViewById(checkedId).isPressed() &&
                    wifiDesklamp0061 != null) {
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        // Mode numbers start at 1, so the first button (index 0) sends mode 1.
                        wifiDesklamp0061.SEND_MODE(group.idToIndex(checkedId) + 1, callback);
                    }
                }, 3);
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_desklamp_0061);
    }

    @Override
    public void initView() {
        super.initView();
        armContainer = findViewById(R.id.arm_control);
        lightContainer = findViewById(R.id.light_control);
        mRadioGroup = (XRadioGroup) findViewById(R.id.mode_sel);
    }

    @Override
    public void initData() {
        super.initData();
        // Otherwise wifiDesklamp0061 stays null and the mode listener never sends.
        if (deviceNotNull() && baseDevice instanceof WifiDesklamp_0061) {
            wifiDesklamp0061 = (WifiDesklamp_0061) baseDevice;
            initmode();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The activity itself handles these clicks in onClick.
        armContainer.setOnClickListener(this);
        lightContainer.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (v == armContainer) {
            forward(ArmControl.class, getMacBundle());
        } else if (v == lightContainer) {
            forward(LightControl.class, getMacBundle());
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadTag.OPEN_LIGHT:
                mRadioGroup.setOnCheckedChangeListener(null);
                initmode();
                mRadioGroup.setOnCheckedChangeListener(listener);
                break;
            case BroadTag.CLOSE_LIGHT:
            case BroadTag.VALUE_CHANGE_BRIGHT:
            case BroadTag.VALUE_CHANGE_CT:
                mRadioGroup.setOnCheckedChangeListener(null);
                mRadioGroup.clearCheck();
                mRadioGroup.setOnCheckedChangeListener(listener);
                break;
        }
    }

    /**
     * Mode 0 clears the selection; any other mode is shown only while the inherited mSwitch is on,
     * e.g. mode 2 with the switch on checks index 1, and with it off clears the group.
     */
    private void initmode() {
        int mode = wifiDesklamp0061.getCurrent_mode();
        LogUtils.print("Lumora台灯mode:" + mode);
        if (0 == mode) {
            mRadioGroup.clearCheck();
        } else {
            boolean isChecked = mSwitch.getChecked();
            LogUtils.print("Lumora台灯mode:" + mode + "   isChecked:" + isChecked);
            if (isChecked) {
                mRadioGroup.checkIndex(mode - 1);
            } else {
                mRadioGroup.clearCheck();
            }
        }
    }

}
