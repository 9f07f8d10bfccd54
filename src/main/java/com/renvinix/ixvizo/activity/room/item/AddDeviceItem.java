/*
 * Mutable row data pairing a BaseDevice with a checked flag, a room flag and two ints, resid and
 * residChecked; it stores these values and computes nothing.
 */
package com.renvinix.ixvizo.activity.room.item;

import sdk.device.BaseDevice;

public class AddDeviceItem {

    private BaseDevice baseDevice;
    private boolean isChecked;
    private int roomFlag;
    private int resid;
    private int residChecked;

    /**
     * Only the device is set here; isChecked starts false and the three ints stay 0 until their
     * setters run.
     */
    public AddDeviceItem(BaseDevice baseDevice) {
        this.baseDevice = baseDevice;
    }

    public BaseDevice getBaseDevice() {
        return baseDevice;
    }

    public void setBaseDevice(BaseDevice baseDevice) {
        this.baseDevice = baseDevice;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public int getResidChecked() {
        return residChecked;
    }

    public void setResidChecked(int residChecked) {
        this.residChecked = residChecked;
    }
}
