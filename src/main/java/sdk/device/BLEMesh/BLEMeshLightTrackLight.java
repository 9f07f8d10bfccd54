/*
 * Track light that adds fade settings to the mesh light: fade on or off goes as smart-parameter
 * key -128 with a one-byte value of 1 or 0, and fade time as key -127 with a two-byte value. The
 * getters return inherited fields, and ProcessCommonMsg only delegates to the superclass.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IDelaySettings;

public class BLEMeshLightTrackLight extends BLEMsehLight implements IDelaySettings {
    @Override
    public void sendDelayEnable(boolean enableDelay, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变开关设定，使用智能设备参数接口: " + enableDelay);
        int[] keys = new int[]{-128};
        int[] values = new int[1];
        values[0] = enableDelay ? 1 : 0;
        int[] valuesLength = new int[]{1};
        setAllSmartParam(keys, values, valuesLength, callback);
    }

    @Override
    public void sendDelayTime(int time, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变延时设定，使用智能设备参数接口: " + time);
        int[] keys = new int[]{-127};
        int[] values = new int[]{time};
        int[] valuesLength = new int[]{2};
        setAllSmartParam(keys, values, valuesLength, callback);
    }

    @Override
    public boolean getDelayEnable() {
        return delayEnable;
    }

    @Override
    public int getDelayTime() {
        return delayTime;
    }

    @Override
    public void ProcessCommonMsg(int msgType, byte[] acceptData, int transNum, final IWifiMsgCallback call) {
        super.ProcessCommonMsg(msgType, acceptData, transNum, call);
    }

}
