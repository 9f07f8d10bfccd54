/*
 * Extends the colour-setting screen with a radio group of lamp modes for a ModeWifiLight device.
 * The device's current mode is mapped to a radio index, which is checked only while the switch is
 * on. A user press sends the chosen mode through sendSynchCmd under tag 3, and a tag-3 reply
 * reruns the parent's data load. Light broadcasts either re-sync or clear the selection, with the
 * listener detached while they do.
 */
package com.renvinix.ixvizo.activity.spec;

import android.os.Bundle;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;
import com.renvinix.ixvizo.view.XRadioGroup;
import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.ModeWifiLight;
import sdk.util.SKUUtil;

/*欧普台灯*/
public class ActivityModeWifiLight extends ActivitySetColor {

    /**
     * Set only when baseDevice is a ModeWifiLight; otherwise it stays null and the listener sends
     * nothing.
     */
    private ModeWifiLight modeWifiLight;
    private XRadioGroup mRadioGroup;

    public ActivityModeWifiLight() {
        super();
    }

    protected void initLayout() {
        setContentView(R.layout.activity_set_mode_wifi_light);
    }

    public void initView() {
        super.initView();
        mRadioGroup = (XRadioGroup) findViewById(R.id.mode_sel);
    }

    public void initData() {
        super.initData();
        if (baseDevice != null && baseDevice instanceof ModeWifiLight) {
            modeWifiLight = (ModeWifiLight) baseDevice;
        }

        // initmode reads this device, so it runs only after a successful cast.
        if(modeWifiLight != null){
            initmode();
        }
    }

    public void initEvent() {
        super.initEvent();
        mRadioGroup.setOnCheckedChangeListener(listener);
    }

    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        // Tag 3 is the tag the mode listener passes to sendSynchCmd. Only the parent's initData
        // reruns here, so this path does not re-sync the radio group.
        if (tag == 3) {
            super.initData();
        }
    }


    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadTag.OPEN_LIGHT:
                // Detaching the listener while the selection is set from device state keeps the
                // change from being handled as a user choice.
                mRadioGroup.setOnCheckedChangeListener(null);
                initmode();
                mRadioGroup.setOnCheckedChangeListener(listener);
                break;
            case BroadTag.CLOSE_LIGHT:
            // Switching the light off or changing colour temperature or brightness leaves no mode
            // shown, so the selection is cleared.
            case BroadTag.VALUE_CHANGE_CT:
            case BroadTag.VALUE_CHANGE_BRIGHT:
                mRadioGroup.setOnCheckedChangeListener(null);
                mRadioGroup.clearCheck();
                mRadioGroup.setOnCheckedChangeListener(listener);
                break;
        }
    }

    private XRadioGroup.OnCheckedChangeListener listener = new XRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final XRadioGroup group, final int checkedId) {
            // Only a button that is being pressed counts, so checkIndex and clearCheck calls made
            // in code never send a command.
            if (group != null && group.findViewById(checkedId) != null && group.findViewById(checkedId).isPressed()) {
                if (modeWifiLight == null) {
                    return;
                }
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        // Radio indexes start at 0 and mode ids start at 1. For example, index 1
                        // gives touchModeId 2, which adjustModeId turns into 3 on most SKUs.
                        int touchModeId = group.idToIndex(checkedId) + 1;
                        int sendModeId = adjustModeId(touchModeId);
                        LogUtils.print("发送的touchModeId：" + touchModeId+"   sendModeId:"+sendModeId);
                        modeWifiLight.SEND_MODE(sendModeId, callback);
                    }
                }, 3);
            }
        }
    };
    /**
     * 获得设备上传的modeID,根据机型号刷新
     */
    private int adjustModeId(int touchModeId) {
        int modeId = touchModeId;

        // For every SKU except SKU_LightStrip_E, modes 2 and 3 swap. The swap undoes itself, so
        // this one method maps radio to device and device to radio: device mode 3 becomes 2 and
        // checks index 1.
        if (baseDevice.getClassSKU() != SKUUtil.SKU_LightStrip_E) {

            if(touchModeId == 2){
                modeId = 3;
            }else if(touchModeId == 3){
                modeId = 2;
            }
        }
        return modeId;
    }

    private void initmode() {
        int mode = modeWifiLight.getCurrent_mode();
        LogUtils.print("欧普台灯mode:"+mode);
        mode = adjustModeId(mode);

        // Mode 0 has no button, since its index would be -1, so the group is cleared instead.
        if (mode == 0) {
            mRadioGroup.clearCheck();
        } else {
            boolean isChecked = mSwitch.getChecked();
            LogUtils.print("欧普台灯mode:"+mode+"   isChecked:"+isChecked);
            if(isChecked){
                mRadioGroup.checkIndex(mode - 1);
            }else{
                mRadioGroup.clearCheck();
            }

        }
    }
 }
