/*
 * A music light with an added rhythm setting: SEND_RYTHM sends the rhythm and stores it locally,
 * and ProcessQueryState reads it back from query replies.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

public class WifiSpeakerLight_1003 extends MusicSWLight {
    private String url;
    int rhythm=0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRhythm() {
        return rhythm;
    }

    public void setRhythm(int rhythm) {
        this.rhythm = rhythm;
    }

    /**
     * The packet is 8 bytes, with the class SKU at 0 to 3 and the rhythm int at 4 to 7. It uses
     * the same message type as the group light's parameter commands, has no callback, and sets the
     * local value at once.
     */
    public void SEND_RYTHM(int rythm) {
        int type = 54853632;

        byte[] msg = new byte[8];
        System.arraycopy(ByteUtil.intToByte(getClassSKU()), 0, msg, 0, 4);
        System.arraycopy(ByteUtil.intToByte(rythm), 0, msg, 4, 4);

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);
        setRhythm(rythm);
    }

    @Override
    public void ProcessQueryState(byte[] data, int transNum, IWifiMsgCallback callback) {
        // Replies under 40 bytes are ignored; the rhythm is read from bytes 48 to 51 only when 56
        // bytes are present.
        if (data.length >= 40) {
            DeviceState mSmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(data);
            setState(mSmartDeviceState);

            if (data.length >= 56) {
                ByteUtil.byteToInt(data, 40);
                ByteUtil.byteToInt(data, 44);
                int rythm = ByteUtil.byteToInt(data, 48);
                setRhythm(rythm);

                int rhythm_speed = ByteUtil.byteToInt(data, 52);
            }
            
            // Here the callback is completed before the online check, the reverse of the other
            // lights in this package; the broadcast still happens only when the first reply has no
            // callback.
            if (callback != null) {
                TransManger.RemoveItem(transNum);
                callback.onSucess();
            }

            if (!getIsConnect())//标记设备在线
            {
                setIsConnect(true);
                if (callback == null)//无回调时广播上报状态
                    BroadcastManger.BroadCast_ActiveReport(this);
            }
        }
    }
}
