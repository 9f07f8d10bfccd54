/*
 * Adds mode selection to the common Wi-Fi light. Mode commands and the current-mode value are
 * forwarded to one helper built with this device, and state-query replies also set the current
 * mode from the int at offset 48.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.factory.method_mode;
import com.sdk.opple.wifi.imethod.IMode;
import com.sdk.opple.wifi.imethod.IShowOpenClose;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

/**
 * 类描述：有模式模式的灯具基类
 */
public class ModeWifiLight extends CommonWifiLight implements IMode, IShowOpenClose {

    /**
     * The current mode is read and written only through this helper.
     */
    private method_mode mode = new method_mode(this);

    @Override
    public void SEND_MODE(int id, IWifiMsgCallback callback) {
        this.mode.SEND_MODE(id, callback);
    }

    @Override
    public void SEND_SAVE_MODE(int id) {
        this.mode.SEND_SAVE_MODE(id);
    }

    @Override
    public int getCurrent_mode() {
        return this.mode.getCurrent_mode();
    }

    @Override
    public void setCurrent_mode(int current_mode) {
        this.mode.setCurrent_mode(current_mode);
    }

    @Override
    public void ProcessQueryState(byte[] AcceptData, int TransNum, IWifiMsgCallback call) {

        // Unlike CommonWifiLight, this decodes with no length check, so it relies on every reply
        // reaching offset 48; the connection and callback steps that follow are the same.
        DeviceState SmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(AcceptData);
        setState(SmartDeviceState);
        setCurrent_mode(ByteUtil.byteToInt(AcceptData, 48));

        if (!getIsConnect()) {
            setIsConnect(true);// 设为true;
            if (call == null) {
                //如果是搜索灯并且有Call调用,则不做任何事
                BroadcastManger.BroadCast_ActiveReport(this);
            }
        }
        if (call != null) {
            TransManger.RemoveItem(TransNum);// 删除自己
            call.onSucess();
        }
    }
}
