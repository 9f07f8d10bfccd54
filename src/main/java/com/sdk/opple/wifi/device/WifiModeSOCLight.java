/*
 * Adds a second on/off channel to the mode light. SEND_SECOPENCLOSE sends it as a one-byte command
 * and stores it right away. ProcessQueryState reads it back with the current mode, then marks the
 * device online and completes the callback or broadcasts the reply.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.imethod.IShowOpenClose;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

public class WifiModeSOCLight extends ModeWifiLight implements IShowOpenClose {
    int offset = 48;
    /**
     * This is 177; minus 124 in ProcessQueryState it gives 53 bytes, covering the on/off byte at
     * 48 and the 4-byte mode at 49 to 52.
     */
    int total=offset+124+5;
    byte SecOpclose;

    public byte getSecOpclose() {
        return SecOpclose;
    }

    public void setSecOpclose(byte secOpclose) {
        SecOpclose = secOpclose;
    }

    public static final int ULMSGTYPE_REQ_SECOPENCLOSE = 0x036A0000;
    public static final int ULMSGTYPE_RES_SECOPENCLOSE = 0x036B0000;

    public void SEND_SECOPENCLOSE(byte openclose) {
        int type;
        byte[] msg = {openclose};

        type = ULMSGTYPE_REQ_SECOPENCLOSE;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);

        setSecOpclose(openclose);//直接修改状态

    }



    @Override
    public void ProcessQueryState(byte[] acceptData, int transNum, IWifiMsgCallback callback) {
        if (acceptData.length >= total - 124) {
            DeviceState SmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(acceptData);
            setState(SmartDeviceState);

            // Here the mode starts one byte later than in the common mode light, after the second
            // switch byte.
            setSecOpclose(acceptData[offset]);

            setCurrent_mode(ByteUtil.byteToInt(acceptData, offset+1));
        }


        if (!getIsConnect()) {
            setIsConnect(true);
            if (callback == null)//无回调时广播上报状态
                BroadcastManger.BroadCast_ActiveReport(this);
        }


        if (callback != null) {
            TransManger.RemoveItem(transNum);
            callback.onSucess();
        }
    }
}
