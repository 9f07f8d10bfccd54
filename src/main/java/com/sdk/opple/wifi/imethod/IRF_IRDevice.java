/*
 * Declares RF and infrared remote commands: color temperature, raw infrared signals, remote ID
 * query, and adding or switching RF keys.
 */
package com.sdk.opple.wifi.imethod;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;

public interface IRF_IRDevice {
    // 红外色温调节
    void SEND_SIG(byte temp);

    // 发送红外信号
    void SEND_IRSIG(byte[] signals);

    // 查询RF子设备
    void SEND_QURYREMOTEID(IWifiMsgCallback wifiCallback);

    // 添加新的RF按键
    void SEND_ADDKEY(String name, IWifiMsgCallback wifiCallback);

    // 切换RF按键
    void SEND_CHANGEKEY(byte keyid, IWifiMsgCallback wifiCallback);
}
