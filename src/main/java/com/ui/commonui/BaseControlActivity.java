/*
 * Base activity for controlling one device. initData reads the device MAC from the intent extra
 * "mac" and looks the device up, and getMacBundle packs the same MAC for the next activity. The
 * command overloads forward to BaseActivityIxvizo unchanged. initTitleBar reads baseDevice, so
 * baseDevice must be set before it runs.
 */
package com.ui.commonui;

import android.os.Bundle;

import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;

/**
 * 控制业务的基类，重用性的地方在于加载数据
 */
public class BaseControlActivity extends BaseActivityIxvizo {
    protected BaseDevice baseDevice;
    protected byte[] mac;

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        setTitle(baseDevice.getAucDesc());
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // getByteArrayExtra returns null when the extra is missing, which makes deviceIsNull true
        // and skips the lookup. The baseDevice == null check keeps an already assigned device from
        // being looked up again.
        mac = getIntent().getByteArrayExtra("mac");

        // 取得设备对象
        if (deviceNotNull() && baseDevice == null) baseDevice = DeviceManger.getDeviceByMac(mac);
    }

    @Override
    public void initEvent() {

    }

    public void sendAsyncCmd(RunAction action, int tag, boolean isShowLoading) {
        super.sendAsyncCmd(action, tag, isShowLoading);
    }

    @Override
    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading) {
        sendSynchCmd(action, tag, isShowLoading, null, false, null);
    }

    @Override
    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt) {
        sendSynchCmd(action, tag, isShowLoading, txt, false, null);
    }

    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, Bundle params) {
        sendSynchCmd(action, tag, isShowLoading, null, false, params);
    }

    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt, Bundle params) {
        sendSynchCmd(action, tag, isShowLoading, txt, false, params);
    }

    @Override
    public void sendSynchCmd(RunActionSynch action, int tag,
                             boolean isShowLoading, DialogTxt txt, boolean isErrorBack, Bundle params) {
        super.sendSynchCmd(action, tag, isShowLoading, txt, isErrorBack, params);
    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    /**
     * 设备是否为空
     */
    protected boolean deviceIsNull() {
        // Tests only the MAC: the result is true when no MAC extra arrived, whether or not the
        // lookup found a device.
        return mac == null;
    }

    /**
     * 设备是否不为空
     */
    protected boolean deviceNotNull() {
        return !deviceIsNull();
    }

    /**
     * 设备的mac地址，用activity之间进行传递
     */
    protected Bundle getMacBundle() {
        Bundle b = new Bundle();
        // A null mac is stored as is, so the receiving activity also reads null for "mac".
        b.putByteArray("mac", mac);
        return b;
    }
}
