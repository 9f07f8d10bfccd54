/*
 * Base for BLE mesh panel screens whose keys live in one BlePanel view. A subclass sets the layout
 * and mBlePanel in initView and fills cmd. Each touched position is then sent as its mapped key
 * byte when the panel is bound.
 */
package com.renvinix.ixvizo.activity.gateway;

import android.util.SparseArray;

import com.talritra.ixvizo.R;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.conlight.BaseDeviceDetail;
import com.renvinix.ixvizo.view.BlePanel;

import sdk.device.BLEMesh.BLEPanel_03;

/**
 * class:ActivityBlePanel<br>
 * description:蓝牙遥控器父类
 **/
public abstract class ActivityBlePanel extends BaseDeviceDetail {
    protected BlePanel mBlePanel;
    protected BLEPanel_03 blePanel0302;
    /**
     * Maps a touched position to the key code sent for it; the subclass fills it.
     */
    protected SparseArray<Integer> cmd = new SparseArray<>();

    @Override
    public void initData() {
        super.initData();
        if (blePanel0302 == null && baseDevice instanceof BLEPanel_03) {
            blePanel0302 = (BLEPanel_03) baseDevice;
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // mBlePanel must already be assigned by the subclass when this runs.
        mBlePanel.setOnBlePanelViewTouchListener(position -> {
            if (blePanel0302 != null) {
                // An unbound panel gets a binding dialog instead of a key press.
                if (blePanel0302.isBinded()) {
                    blePanel0302.SEND_KYEPREESS(cmd.get(position).byteValue());
                } else {
                    new SingleButtonRed(this, R.string.ble_panel_bind).show();
                }
            }
        });
    }
}
