/*
 * Declares bathroom-heater commands for the sub-switch, lamp, blower, two warm-air levels, air
 * exchange and fan angle, each taking a state byte and callback. Temperature is sent as a short
 * with no callback.
 */
package com.sdk.opple.wifi.imethod;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;

public interface IShowerDevice {
    // 子开关
    void SEND_SUBSWITCH(byte state, IWifiMsgCallback wifiCallback);

    // 灯，照明
    void SEND_LAMPSWITH(byte state, IWifiMsgCallback wifiCallback);

    // 风扇
    void SEND_BLOWER(byte state, IWifiMsgCallback wifiCallback);

    // 温风1
    void SEND_WARMAIR1(byte state, IWifiMsgCallback wifiCallback);

    // 温风2
    void SEND_WARMAIR2(byte state, IWifiMsgCallback wifiCallback);

    // 换气
    void SEND_AIRFRESH(byte state, IWifiMsgCallback wifiCallback);

    // 风扇角度调节
    void SEND_ANGLE(byte angle, IWifiMsgCallback wifiCallback);

    // 温度
    void SEND_TEMPERATURE(short temperature);


}
