/*
 * Lamp belt that writes its fade settings through the smart-parameter interface and parses its own
 * state from the bytes after the 124-byte header. Query replies and active reports both end in
 * dealUploadData, which reads opcode, connection byte, brightness and colour temperature from the
 * stored raw state and answers the callback.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.IDelaySettings;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMeshLampBelt extends BLEMsehLight implements IDelaySettings {



    @Override
    public void sendDelayEnable(boolean enableDelay, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变开关设定，使用智能设备参数接口: " + enableDelay);
        // Fade on or off goes as key -128 with a one-byte value of 1 or 0; the three arrays are
        // parallel, one entry per key.
        int[] keys = new int[]{-128};
        int[] values = new int[1];
        values[0] = enableDelay ? 1 : 0;
        int[] valuesLength = new int[]{1};
        setAllSmartParam(keys, values, valuesLength, callback);
    }

    @Override
    public void sendDelayTime(int time, IWifiMsgCallback callback) {
        LogUtils.print("开始渐变延时设定，使用智能设备参数接口: " + time);
        // Fade time goes as key -127 with a value length of 2 bytes.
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
    public void ProcessQueryState(byte[] acceptdata, int transNum, final IWifiMsgCallback callback, boolean deleteTrans) {

        // A frame no longer than the header is logged and dropped with no callback, and its
        // transaction is not removed.
        if (acceptdata.length <= 124) {
            LogUtils.print("灯带长度错误");
            return;
        }

        byte[] bstate = new byte[acceptdata.length - 124];
        System.arraycopy(acceptdata, 124, bstate, 0, acceptdata.length - 124);
        // The payload replaces the raw state only when it differs, but it is parsed and answered
        // below either way.
        if (!Arrays.equals(getRawstate(), bstate)) {

            setRawstate(bstate);
        }
        dealUploadData(callback);

        //移除sn
        if (callback != null && deleteTrans) {
            TransManger.RemoveItem(transNum);
        }
    }


    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        // The superclass's handling runs first, then dealUploadData parses the current raw state
        // with no callback to answer.
        super.ProcessActiveReport(dataremove124);
        dealUploadData(null);
    }


    @Override
    public void dealUploadData(IWifiMsgCallback callback) {
        LogUtils.print("灯带长度=" + getRawstate().length + " 获取查询信息 " + ByteUtil.byteToHexStringNoBlank(getRawstate()));
        byte opcode = getRawstate()[0];
        if (opcode == 0x00)
        {
            // Byte 8 zero means disconnected and is answered with a timeout; bytes 9 to 11 are
            // read only when it is non-zero, so the raw state must then hold at least 12 bytes.
            byte sn = getRawstate()[8];
            if (sn == 0x00) {
                setIsConnect(false);
                if (callback != null) {
                    callback.onTimeout();
                }

            } else {
                setIsConnect(true);

                byte bright = getRawstate()[9];
                short cct = ByteUtil.byteToShort(getRawstate(), 10);

                // When off, brightness and colour temperature keep their old values.
                if (bright == 0) {

                    getState().setSwitch((byte) 0);
                } else {
                    getState().setSwitch((byte) 1);
                    getState().setBright(ByteUtil.byteToShort(bright));
                    getState().setCct(cct);
                }
                LogUtils.print(" 灯带信息name:" + getAucDesc() + "  sku:0x" + Integer.toHexString(getClassSKU()) + "   开关：" + (getState().getSwitch() == 1) +
                        "   sn：" + sn + "  亮度：" + getState().getBright() + "   色温：" + cct);

                if (callback != null) {
                    callback.onSucess();
                }
            }
        } else {
            setIsConnect(false);
            if (callback != null) {
                callback.onTimeout();
            }
        }
    }

}
