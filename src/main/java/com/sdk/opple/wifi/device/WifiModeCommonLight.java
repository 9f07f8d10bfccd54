/*
 * Parses a mode light's query reply: the base device state, then a 4-byte current mode at index 48
 * when the reply reaches 52 bytes; it then marks the device online and either completes the
 * callback or broadcasts the reply.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

public class WifiModeCommonLight extends ModeWifiLight {
    @Override
    public void ProcessQueryState(byte[] acceptData, int transNum, IWifiMsgCallback callback) {
        DeviceState SmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(acceptData);
        setState(SmartDeviceState);

        // Unlike the fan and SOC lights, the base state is parsed whatever the length, and only
        // the mode read is guarded.
        if (acceptData.length >= 48 + 4)
            setCurrent_mode(ByteUtil.byteToInt(acceptData, 48));

        if (!getIsConnect()) {
            setIsConnect(true);
            if (callback == null)//无回调时广播上报状态
                BroadcastManger.BroadCast_ActiveReport(this);
        }


        if (callback != null)
        {
            TransManger.RemoveItem(transNum);
            callback.onSucess();
        }
    }
}
