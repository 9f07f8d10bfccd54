/*
 * Drives a mesh light whose state block follows a 124-byte header in query replies, or arrives
 * bare in active reports. Both paths store the block as raw state and decode it in dealUploadData
 * into the connect flag, switch, brightness and colour temperature. Only the report path
 * broadcasts, and only when the bytes changed. Switch-delay settings go out through the
 * smart-parameter interface as key/value pairs.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.IDelaySettings;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMeshControlBoxLight extends BLEMsehLight implements IDelaySettings{

    /**
     * Sends one smart parameter, key -128, with value 1 or 0 and value length 1; the three arrays
     * are parallel, one entry each.
     */
    @Override
    public void sendDelayEnable(boolean enable, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变开关设定，使用智能设备参数接口: " + enable);
        /**
         * 开关延时开关
         */
        int DELAY_ENABLE = -128;
        int[] keys = {DELAY_ENABLE};
        int[] values = {enable ? 1 : 0};
        int[] valuesLength = {1};
        setAllSmartParam(keys, values, valuesLength, callback);
    }

    /**
     * Same call as sendDelayEnable but with key -127 and value length 2, passing the time
     * unchanged.
     */
    @Override
    public void sendDelayTime(int time, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变延时设定，使用智能设备参数接口: " + time);
        /**
         * 开关延时时间
         */
        int DELAY_TIME = -127;
        int[] keys = {DELAY_TIME};
        int[] values = {time};
        int[] valuesLength = {2};
        setAllSmartParam(keys, values, valuesLength, callback);
    }

    /**
     * Both getters return inherited fields, which the send methods in this class do not update.
     */
    @Override
    public boolean getDelayEnable() {
        return delayEnable;
    }

    @Override
    public int getDelayTime() {
        return delayTime;
    }

    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {
        // A reply of 124 bytes or less is only logged; the callback is not called and the
        // transaction is not removed.
        if (acceptdata.length <= 124) {
            LogUtils.print("智能灯具  sku:0x"+Integer.toHexString(getClassSKU())+"长度错误：" + acceptdata.length);
        } else {
            byte[] bstate = new byte[acceptdata.length - 124];
            System.arraycopy(acceptdata, 124, bstate, 0, acceptdata.length - 124);
            if (!Arrays.equals(getRawstate(), bstate)) {
                setRawstate(bstate);
            }

            // dealUploadData runs even when the bytes are unchanged, so the caller always gets a
            // callback.
            dealUploadData(callback);

            if (callback != null && deleteTrans) {
                TransManger.RemoveItem(transNum);
            }
        }
    }


    /**
     * 返回主动上报数据
     *
     * @param dataremove124
     */
    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        super.setIsConnect(true);
        // A repeated, identical report only refreshes the connect flag; it is neither parsed nor
        // broadcast.
        if (!Arrays.equals(dataremove124, getRawstate())) {
            setRawstate(dataremove124);
            dealUploadData(null);
            /**以下为设备全局广播的内容*/
            BroadcastManger.BroadCast_ActiveReport(this);
        }
    }


    @Override
    public void dealUploadData(IWifiMsgCallback callback) {
        LogUtils.print("智能灯具  sku:0x" + Integer.toHexString(getClassSKU()) + getRawstate().length + " 获取查询信息 " + ByteUtil.byteToHexStringNoBlank(getRawstate()));
        // The state needs 12 bytes: opcode at 0, serial at 8, brightness at 9 and colour
        // temperature at 10 and 11. Shorter state reports success without changing the light
        // state.
        if (!isDataLengthOK("dealUploadData", getRawstate(), 12)) {
            if (callback != null) {
                callback.onSucess();
            }
            return;
        }
        byte opcode = getRawstate()[0];
        if (opcode == 0x0) {
            byte sn = getRawstate()[8];
            // A zero serial marks the device disconnected and reports timeout, leaving switch,
            // brightness and colour temperature as they were.
            if (sn == 0) {
                setIsConnect(false);
                if (callback != null) {
                    callback.onTimeout();
                }
            } else {
                setIsConnect(true);
                byte bright = getRawstate()[9];
                short cct = ByteUtil.byteToShort(getRawstate(), 10);

                if (bright == 0) {//为0 认为是关
                    super.getState().setSwitch((byte) 0);
                } else {
                    // For example, brightness byte 0x32 gives switch 1 and brightness 50; byte 0
                    // gives switch 0 and keeps the old brightness and colour temperature.
                    super.getState().setSwitch((byte) 1);
                    super.getState().setBright(ByteUtil.byteToShort(bright));
                    super.getState().setCct(cct);
                }
                LogUtils.print("智能灯具  sku:0x"+Integer.toHexString(getClassSKU())+ "   name:" + getAucDesc() + "   开关：" + (getState().getSwitch() == 1) +
                        "   sn：" + sn + "  亮度：" + super.getState().getBright() + "   色温：" + cct);
                if (callback != null) {
                    callback.onSucess();
                }
            }
        } else {
            // Any nonzero opcode is treated as a failed query.
            setIsConnect(false);
            if (callback != null) {
                callback.onTimeout();
            }
        }
    }
}
