/*
 * Lists the ring choices from the carema_light_rings string array as a single-choice page and
 * checks the ring the light reports. Saving sends the chosen ring to the light under tag 1. When
 * that reply arrives, the page broadcasts a ring-number change and closes.
 */
package com.renvinix.ixvizo.activity.spec.grouplight;

import android.os.Bundle;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.mode.ItemChoose;
import com.ui.page.ActivityBaseChoose;

import sdk.callback.IWifiMsgCallback;
import sdk.device.WIFI.WifiGroupLight;

public class ActivityCameraRingSelect extends ActivityBaseChoose {

    private int ringNumUi;
    private WifiGroupLight wifiCameraLight;
    @Override
    protected void initItem() {
        String[] datas = getResources().getStringArray(R.array.carema_light_rings);
        for (String data : datas) {
            itemChooses.add(new ItemChoose(data,false));
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (deviceNotNull()) {
            wifiCameraLight = (WifiGroupLight) baseDevice;
            ringNumUi = wifiCameraLight.getRingBellNum();
        }
        // A device that reports 0 is clamped to 1, so the first item is checked. With no device,
        // ringNumUi keeps its default 0 and is clamped the same way.
        ringNumUi = ringNumUi < 1 ? 1 : ringNumUi;
        // Skips checking anything when the device reports a ring beyond the list, so a stale index
        // never throws.
        if (itemChooses.size() > ringNumUi - 1) {
            itemChooses.get(ringNumUi - 1).setChecked(true);
        }
    }

    @Override
    protected void save(final int select) {
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                // The list index is 0-based and the device ring number is 1-based. Picking the
                // third item (select 2) sends 3.
                wifiCameraLight.SEND_RINGBELLNUM((byte) (select + 1), callback);
            }
        }, 1, true);
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        // Tag 1 is the tag passed to sendSynchCmd in save. Type BroadTag.WIFI_CAMERA_LIGHT_SET_RING_NUM makes BaseGroupCameraLight
        // reload its controls, including the ring name.
        if (tag == 1) {
            sendDataChangeBroadcast(BroadTag.WIFI_CAMERA_LIGHT_SET_RING_NUM, null);
            finish();
        }
    }
}
