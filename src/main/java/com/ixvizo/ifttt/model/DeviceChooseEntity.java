/*
 * Pairs an SDK device with a mutable chosen flag. DeviceChooseClassifyEntity counts these flags,
 * and UIIftHelper keeps a list of these entries as the current devices.
 */
package com.ixvizo.ifttt.model;

import sdk.device.BaseDevice;

public class DeviceChooseEntity {
    private boolean ischoose ;
    /**
     * Held by reference, so changes made through the returned device affect the same object.
     */
    private BaseDevice baseDevice;
    public DeviceChooseEntity(boolean ischoose, BaseDevice baseDevice) {
        this.ischoose = ischoose;
        this.baseDevice = baseDevice;
    }

    public boolean isIschoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }

    public BaseDevice getBaseDevice() {
        return baseDevice;
    }

    public void setBaseDevice(BaseDevice baseDevice) {
        this.baseDevice = baseDevice;
    }

    @Override
    public String toString() {
        return "DeviceChooseEntity{" +
                "ischoose=" + ischoose +
                ", baseDevice=" + baseDevice +
                '}';
    }
}
