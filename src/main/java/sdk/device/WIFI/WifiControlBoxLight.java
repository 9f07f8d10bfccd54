/*
 * Wi-Fi light that writes its delay settings as smart parameters, one key per setting, and returns
 * them from inherited fields.
 */
package sdk.device.WIFI;

import com.renvinix.znlib.util.LogUtils;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IDelaySettings;

public class WifiControlBoxLight extends CommonWifiLight implements IDelaySettings {

    @Override
    public void sendDelayEnable(boolean enable, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变开关设定，使用智能设备参数接口: "+ enable);
        int[] keys = {-128};
        int[] values = {enable ? 1 : 0};
        int[] valuesLength = {1};
        setAllSmartParam(keys,values,valuesLength,callback);
    }
    @Override
    public void sendDelayTime(int time, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变延时设定，使用智能设备参数接口: "+ time);
        int[] keys = {-127};
        int[] values = {time};
        int[] valuesLength = {2};
        setAllSmartParam(keys,values,valuesLength,callback);
    }

    @Override
    public boolean getDelayEnable() {
        return delayEnable;
    }

    @Override
    public int getDelayTime() {
        return delayTime;
    }
}
