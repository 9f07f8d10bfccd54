/*
 * Declares gateway commands: send infrared signals, query and add sub-devices, and enter binding
 * mode.
 */
package com.sdk.opple.wifi.imethod;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;

public interface IEGateway {
    // 发送红外信号
    void SEND_IRSIG(byte[] signals);

    // 查询UD设备
    void SEND_QURYUDDEVICE(IWifiMsgCallback wifiCallback);

    // 添加UD设备
    void SEND_ADDDEVICE(short DeviceClassSKU, String Mac, String DeviceName, IWifiMsgCallback wifiCallback);

    // 进入绑定状态
    void SEND_RECIR(IWifiMsgCallback wifiCallback);
}
