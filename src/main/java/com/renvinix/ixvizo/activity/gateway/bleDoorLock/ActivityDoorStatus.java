/*
 * Read-only door lock status screen. initData binds the lock from baseDevice and fills the battery
 * percentage and the remaining fingerprint, password and card counts from it. If the device is not
 * a door lock, the texts keep their layout defaults. The title bar only gets the default back
 * action.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock;

import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;

import sdk.device.BLEMesh.BLEMeshDoorLock;

public class ActivityDoorStatus extends BaseActivityIxvizo {
    private TextView mBatteryPowerTxt;
    private TextView mFingerprintsTxt;
    private TextView mPwdsTxt;
    private TextView mCardsTxt;
    private TextView mTotalLockTxt;
    private BLEMeshDoorLock bleMeshDoorLock;

    @Override
    public void initView() {
        setContentView(R.layout.activity_ble_door_status);
        mBatteryPowerTxt = (TextView) findViewById(R.id.battery_power_txt);
        mFingerprintsTxt = (TextView) findViewById(R.id.available_fingerprints_txt);
        mPwdsTxt = (TextView) findViewById(R.id.available_pwds_txt);
        mCardsTxt = (TextView) findViewById(R.id.available_cards_txt);
        mTotalLockTxt = (TextView) findViewById(R.id.total_locks_number_txt);
    }

    @Override
    public void initData() {
        super.initData();
        if (baseDevice instanceof BLEMeshDoorLock) {
            bleMeshDoorLock = (BLEMeshDoorLock) baseDevice;
        }
        if (bleMeshDoorLock != null) {
            synchDoorStatus();
        }
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    private void synchDoorStatus() {
        // The battery level gets a percent sign, so 80 is shown as "80%"; the three counts are
        // shown as plain numbers through String.valueOf.
        mBatteryPowerTxt.setText(bleMeshDoorLock.getBatteryLevel() + "%");
        mFingerprintsTxt.setText(String.valueOf(bleMeshDoorLock.getRemainFingerprint()));
        mPwdsTxt.setText(String.valueOf(bleMeshDoorLock.getRemainPassword()));
        mCardsTxt.setText(String.valueOf(bleMeshDoorLock.getRemainRFcard()));
    }
}
