/*
 * Declares the core command set shared by devices: refresh, password change, state query, bind and
 * unbind, OTA check and start, rename, reset and call state. Most commands report through an
 * optional callback.
 */
package com.sdk.opple.wifi.imethod;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;

public interface IBaseDevice {
    // 刷新设备列表
    void SEND_REFRESH();

    // 修改wifi密码
    void SEND_CHANGEPWD(IWifiMsgCallback wifiCallback);

    // 查询设备状态
    void SEND_QUERYDEVICESTATE(IWifiMsgCallback wifiCallback);

    // 绑定设备
    void SEND_BINDDEVICE();

    // 解绑定设备
    void SEND_REMOVEDEVICE();

    // 检测OTA更新
    void SEND_CHECKOTA(IWifiMsgCallback wifiCallback);

    // 修改设备信息
    void SEND_ALTERDEVICEINFORMATION(String devicename, IWifiMsgCallback wifiCallback);

    // 设备重置。该命令和解绑定是两个概念
    void SEND_RESET(IWifiMsgCallback wifiCallback);

    // 启动OTA
    void SEND_STARTOTA();

    /**
     * Handles a state-query reply; as BLEPanel_0302 shows, transNum identifies the pending
     * transaction that is removed before the callback fires.
     */
    void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback);

    // 呼叫状态
    void SEND_CALLSTATE(byte[] callstate);


}
