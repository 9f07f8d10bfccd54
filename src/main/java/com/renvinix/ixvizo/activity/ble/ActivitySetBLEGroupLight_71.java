/*
 * Drives the detail page of the row light: it shows the device's speed and scene on a seek bar and
 * a scene group, and sends a command when the user changes either. The three edit buttons first
 * recall scene 4, 5 or 6 on the device. When that command answers with tag 1, cmdCallBack reloads
 * the page and opens the mode editor with the same bundle. The mode editor broadcasts a refresh
 * after it saves, which dataChangeHander turns into another initData.
 */
package com.renvinix.ixvizo.activity.ble;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.ixvizo.view.XRadioGroup;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BLEGroupLight_71;

/**
 * 蓝牙灯-排灯详情
 */
public class ActivitySetBLEGroupLight_71 extends BaseBleActivity {
    private SeekBar speed_bar;
    private XRadioGroup keys;
    private Button edit5, edit6, edit7;

    /**
     * Taken from baseDevice on the first initData; stays null if the device is another type, and
     * then every send is skipped.
     */
    private BLEGroupLight_71 bleGroupLight_71;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_set_ble_grouplight_71);
        isShowNormalTimer = false;
    }

    @Override
    public void initView() {
        super.initView();
        speed_bar = (SeekBar) findViewById(
                R.id.speed_bar);
        keys = (XRadioGroup) findViewById(R.id.keys);
        edit5 = findButtonById(R.id.edit5);
        edit6 = findButtonById(R.id.edit6);
        edit7 = findButtonById(R.id.edit7);
    }

    @Override
    public void initData() {
        super.initData();
        if (bleGroupLight_71 == null && baseDevice instanceof BLEGroupLight_71) {
            bleGroupLight_71 = (BLEGroupLight_71) baseDevice;
        }

        if (bleGroupLight_71 != null) {
            // The bar shows speed minus 10, floored at 0. For example, a device speed of 50 gives
            // progress 40, and a speed below 10 gives 0.
            final int speed = bleGroupLight_71.getSpeed() & 0xFF;
            speed_bar.setProgress(Math.max(speed - 10, 0));
            keys.checkIndex(bleGroupLight_71.getScene_num());
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        speed_bar.setOnSeekBarChangeListener(new LgtSeekBarListener() {

            @Override
            public void triggerCmd(int process) {
                if (null != bleGroupLight_71) {
                    // The reverse of initData's mapping, capped at 255 so the byte cast keeps the
                    // value. For example, progress 40 sends speed 50.
                    int speed = Math.min(process + 10, 0xFF);
                    bleGroupLight_71.SEND_SPEED((byte) speed);
                }
            }
        });
        keys.setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId) {
                // Only a pressed button sends a command, so the checkIndex call in initData only
                // updates the display.
                if (bleGroupLight_71 != null && group.findViewById(checkedId) != null && group.findViewById(checkedId).isPressed()) {
                    final byte sceneNum = (byte) group.idToIndex(checkedId);
                    sendSynchCmd(new RunActionSynch() {
                        @Override
                        public void run(final IWifiMsgCallback wifiMsgCallback) throws Exception {
                            bleGroupLight_71.SEND_CALLSCENE(sceneNum, wifiMsgCallback);
                        }
                    }, -111, true);
                }
            }
        });

        edit5.setOnClickListener(this);
        edit6.setOnClickListener(this);
        edit7.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The same bundle carries the scene number to the recall command and, through cmdCallBack,
        // on to the mode editor.
        final Bundle b = getMacBundle();
        if (v.getId() == R.id.edit5) {
            b.putByte("sceneNum", (byte) 4);
        } else if (v.getId() == R.id.edit6) {
            b.putByte("sceneNum", (byte) 5);
        } else if (v.getId() == R.id.edit7) {
            b.putByte("sceneNum", (byte) 6);
        }


        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                bleGroupLight_71.SEND_CALLSCENE(b.getByte("sceneNum"), wifiMsgCallback);
            }
        }, 1, true, null, b);
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        // Tag 1 comes only from the edit buttons' scene recall, so the editor opens only after the
        // device has answered.
        if (tag == 1) {
            initData();
            forward(ActivitySetBLEGroupLight_71ModeEdit.class, b);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // Passes every data-change tag and bundle to the layouts that hold the scene group and the
        // speed bar.
        postPageLayout(tag, b, (ViewGroup) keys.getParent());
        postPageLayout(tag, b, (ViewGroup) speed_bar.getParent());
        // The mode editor broadcasts BroadTag.REFRESH_BLEGROUPLIGHT_71 after a save. Reload speed and scene from the device.
        if (tag == BroadTag.REFRESH_BLEGROUPLIGHT_71) {
            initData();
        }
    }
}
