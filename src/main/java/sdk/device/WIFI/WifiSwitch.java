/*
 * Models a Wi-Fi switch or plug. It reads its delay settings from fixed offsets of the raw state
 * bytes and hands every delay command to a method_delay helper bound to this device. It sends an
 * open/close command and, when the matching success reply arrives, writes the requested value into
 * the device state. The value sent is kept in tempopenclose until ProcessCommonMsg handles the
 * reply, so a send must come before its reply.
 */
package sdk.device.WIFI;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;
import sdk.methodfactory.facory.method_delay;
import sdk.methodfactory.imethod.IDelay;
import sdk.methodfactory.imethod.IShowOpenClose;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class WifiSwitch extends CommonWifiLight implements IDelay
                                                          ,IShowOpenClose {
    /**
     * Created with this device, so the four SEND_*DELAY overrides below pass straight through to
     * it.
     */
    private method_delay methodDelay = new method_delay(this);
    // 开关类型插座该方法为延时时间，灯泡为延时
    public int getDelaytime() {
        // Reads through ByteUtil.byteToInt. The three getters use offsets 48, 52 and 56, which are
        // four bytes apart.
        return ByteUtil.byteToInt(getRawstate(), 48);
    }

    // 开关类型插座该方法为定时发送开关时开始时刻，灯泡为是否延时
    public int getStarttime() {
        return ByteUtil.byteToInt(getRawstate(), 52);
    }

    // 开关类型插座该方法为延时发送开关时，发送的开关。
    public int getSwitchstate() {
        return ByteUtil.byteToInt(getRawstate(), 56);
    }

    public byte getDisable_delay() {
        // Reads a single raw byte, so the raw state must hold at least 61 bytes or this index
        // throws.
        return getRawstate()[60];
    }


    @Override
    public void SEND_DELAYACTION(int delaysecond, int switchoc) {
        methodDelay.SEND_DELAYACTION(delaysecond, switchoc);
    }

    @Override
    public void SEND_DELAY_DISABLE(byte offon, IWifiMsgCallback callback) {
        methodDelay.SEND_DELAY_DISABLE(offon, callback);
    }

    @Override
    public void SEND_START_DELAY(int delaymin, int finaloc, IWifiMsgCallback callback) {
        methodDelay.SEND_START_DELAY(delaymin, finaloc, callback);
    }

    @Override
    public void SEND_STOP_DELAY(IWifiMsgCallback callback) {
        methodDelay.SEND_STOP_DELAY(callback);
    }

    public void SEND_DEVICEOPENCLOSE(byte openclose, IWifiMsgCallback callback) {
        byte[] content = {openclose};
        // Stored before sending so the success reply can apply it. A second call made before the
        // reply arrives overwrites the first value.
        tempopenclose = openclose;
        // 开关命令
        int type = 51445760;
        FastPackageUtil.SEND_Common(this, type, content, 2, 5000, callback, true, true);
    }

        /**
         * The open and close values meant for the openclose argument.
         */
        public static final int switch_open=1,switch_close=0;
    public byte tempopenclose;

    @Override
    public void ProcessCommonMsg(int msgType, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        // Only the open/close success reply is handled; every other message type is ignored here.
        switch(msgType)
        {
            // 开关命令成功回复
            case 51511296:
                // Applies the cached requested value, not anything read from acceptData.
                getState().setSwitch(tempopenclose);

                // With a null callback the state is still updated, but the TransManger entry is
                // not removed here.
                if(call!=null)
                {
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
                break;
        }
    }

}
