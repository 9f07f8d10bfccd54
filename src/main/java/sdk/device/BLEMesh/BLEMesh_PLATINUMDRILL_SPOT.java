/*
 * Gives a spotlight fade settings on top of the base light: each setter packs one parameter ID,
 * value and byte length into parallel arrays and sends them with the inherited setAllSmartParam,
 * answering through the given callback. getDelayEnable and getDelayTime read inherited fields this
 * class never assigns, and ProcessCommonMsg defers wholly to the parent.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IDelaySettings;

public class BLEMesh_PLATINUMDRILL_SPOT extends BLEMsehLight  implements IDelaySettings {

    @Override
    public void sendDelayEnable(boolean enable, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变开关设定，使用智能设备参数接口: " + enable);
        int[] ParamsID = {-128};		//渐变开关参数ID
        // true is sent as 1 and false as 0.
        int[] ParamsValue = {(enable ? 1 : 0)};
        int[] Paramslength = {1};
        setAllSmartParam(ParamsID, ParamsValue, Paramslength, callback);
    }

    @Override
    public void sendDelayTime(int time, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变延时设定，使用智能设备参数接口: " + time);
        int[] ParamsID = {-127};		//渐变延时参数ID
        int[] ParamsValue = {time};
        int[] Paramslength = {2};
        setAllSmartParam(ParamsID, ParamsValue, Paramslength, callback);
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
    public void ProcessCommonMsg(int msgtype, byte[] acceptData,  int transNum,IWifiMsgCallback call) {
        super.ProcessCommonMsg(msgtype,acceptData,transNum,call);
    }
}
