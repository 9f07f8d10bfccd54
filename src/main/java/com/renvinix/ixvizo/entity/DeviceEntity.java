/*
 * Mutable holder that pairs a BaseDevice with two list-display flags: whether the entry is
 * selected and whether it is shown in long-press mode.
 */
package com.renvinix.ixvizo.entity;

import sdk.device.BaseDevice;

/**
 * 展示设备的集合
 */
public class DeviceEntity {
    private boolean ischoose;
    /**
     * Long-press display state, kept separately from the selection flag; nothing here ties the two
     * together, so a caller may set either one alone.
     */
    private boolean isOnLongClickState;
    private BaseDevice baseDevice;

    public DeviceEntity(boolean ischoose, boolean isOnLongClickState, BaseDevice baseDevice) {
        this.ischoose = ischoose;
        this.isOnLongClickState = isOnLongClickState;
        this.baseDevice = baseDevice;
    }

    public boolean isIschoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }

    public boolean isOnLongClickState() {
        return isOnLongClickState;
    }

    public void setOnLongClickState(boolean onLongClickState) {
        isOnLongClickState = onLongClickState;
    }

    public BaseDevice getBaseDevice() {
        return baseDevice;
    }

    public void setBaseDevice(BaseDevice baseDevice) {
        this.baseDevice = baseDevice;
    }

    @Override
    public String toString() {
        return "DeviceEntity{" +
                "ischoose=" + ischoose +
                ", isOnLongClickState=" + isOnLongClickState +
                ", baseDevice=" + baseDevice +
                '}';
    }
}
