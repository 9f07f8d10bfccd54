/*
 * Models a WiFi fan light whose fan fields sit at fixed raw-state indices starting at 48. Fan
 * switch and speed commands send one byte and update the cached state at once. Delay and fan-timer
 * calls are passed to method_delay and method_fan_timer helpers, each built with this device.
 * Timer replies arrive through ProcessCommonMsg, which parses them and stores the list through the
 * same timer helper.
 */
package sdk.device.WIFI;

import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;
import sdk.methodfactory.facory.method_delay;
import sdk.methodfactory.facory.method_fan_timer;
import sdk.methodfactory.imethod.IDelay;
import sdk.methodfactory.imethod.IFanTimer;
import sdk.methodfactory.imethod.IShowOpenClose;
import sdk.model.Timer_Info;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

public class WifiModeFanLight extends ModeWifiLight  implements IDelay,IFanTimer,IShowOpenClose{


    /**
     * 24+7+11+6 = 48. The fan fields follow at offset+4 to offset+18, which is raw indices 52 to
     * 66.
     */
    int offset=24+7+11+6;

    private method_delay methodDelay=new method_delay(this);
    private method_fan_timer methodFantimer=new method_fan_timer(this);
    /**
     * 48 + 124 + 19 = 191: the 124-byte header plus the raw state up to the last fan byte at
     * offset+18.
     */
    int totallength=offset+124+19;

    public byte getFanopenclose() {
        // No length check here: a raw state shorter than 53 bytes throws
        // ArrayIndexOutOfBoundsException. The other fan getters and setters behave the same at
        // their own indices.
        return getRawstate()[offset+4];
    }

    public void setFanopenclose(byte fanopenclose) {
        getRawstate()[offset+4] = fanopenclose;
    }

    public byte getFanspeed() {
        return getRawstate()[offset+5];
    }

    public void setFanspeed(byte fspeed) {
        getRawstate()[offset+5] = fspeed;
    }

    public int getDelaytime() {
        // Four bytes at raw 54 to 57. Start time follows at 58 to 61, switch state at 62 to 65 and
        // the delay disable byte at 66.
        return ByteUtil.byteToInt(getRawstate(),offset+6);
    }

    public void setDelaytime(int delaytime) {
        byte[] bdelay= ByteUtil.intToByte(delaytime);
        System.arraycopy(bdelay,0,getRawstate(),offset+6,4);
    }

    public int getStarttime() {
        return ByteUtil.byteToInt(getRawstate(),offset+10);
    }

    public void setStarttime(int starttime) {
        byte[] btime= ByteUtil.intToByte(starttime);
        System.arraycopy(btime,0,getRawstate(),offset+10,4);
    }

    public int getSwitchstate() {
        return ByteUtil.byteToInt(getRawstate(),offset+14);
    }

    public void setSwitchstate(int switchstate) {
        byte[] data=ByteUtil.intToByte(switchstate);
        System.arraycopy(data,0,getRawstate(),offset+14, 4);
    }

    public byte getDisable_delay() {
        return getRawstate()[offset+18];
    }

    public void setDisable_delay(byte disable_delay) {
        getRawstate()[offset+18] = disable_delay;
    }

    public static final int  ULMSGTYPE_REQ_FANOPENCLOSE=57016320;
    public static final int ULMSGTYPE_RES_FANOPENCLOSE=57081856;

    public static final int  ULMSGTYPE_REQ_FANSPEED=57147392;
    public static final int ULMSGTYPE_RES_FANSPEED=57212928;


    /**
     * 发送风扇开关
     * @param fanopenclose
     */
    public void SEND_FANOPENCLOSE(byte fanopenclose){
        byte[] msg={fanopenclose};
        // Sent without a callback; the cached byte is set right after sending, whatever the device
        // replies.
        FastPackageUtil.SEND_Common(this, ULMSGTYPE_REQ_FANOPENCLOSE,msg,2,
                3000, null,true,true);
        setFanopenclose(fanopenclose);
    }

    /**
     * 发送风扇档位
     * @param fspeed
     */
    public void  SEND_FANSPEED(byte fspeed){
        byte[] msg={fspeed};
        // Same pattern as the fan switch: one-byte payload, no callback, local speed byte updated
        // at once.
        FastPackageUtil.SEND_Common(this, ULMSGTYPE_REQ_FANSPEED,msg,2,
                3000, null,true,true);
        setFanspeed(fspeed);
    }


    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        switch (msgtype) {
            case 69337088:
                byte[] timeb = new byte[45];
                // Takes 45 bytes starting at packet index 125, skipping the 124-byte header and
                // one more byte. The timer list is stored even when call is null, but the
                // transaction is removed and success reported only when a callback exists.
                System.arraycopy(acceptData, 0 + 125, timeb, 0, 45);
                setFANTimerInfo(Timer_Info.getTimerListFromByte(timeb));
                if (call != null) {
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
                break;
        }
    }


    @Override
    public void SEND_DELAYACTION(int time, int action) {
        // Delay operations are handed to methodDelay, which holds this device.
        methodDelay.SEND_DELAYACTION(time,action);
    }
    @Override
    public void SEND_DELAY_DISABLE(byte b,IWifiMsgCallback callback) {
        methodDelay.SEND_DELAY_DISABLE(b,callback);
    }
    @Override
    public void SEND_START_DELAY(int time,int action,IWifiMsgCallback callback) {
        methodDelay.SEND_START_DELAY(time,action,callback);
    }
    @Override
    public void SEND_STOP_DELAY(IWifiMsgCallback callback) {
        methodDelay.SEND_STOP_DELAY(callback);
    }


    @Override
    public void SEND_FAN_SETTIMER(IWifiMsgCallback callback) {
        // Fan timer operations all go through the same methodFantimer instance that
        // ProcessCommonMsg stores parsed timers into.
        methodFantimer.SEND_FAN_SETTIMER(callback);
    }



    @Override
    public void SEND_FAN_QUERYTIMER(IWifiMsgCallback callback) {
        methodFantimer.SEND_FAN_QUERYTIMER(callback);
    }

    @Override
    public List<Timer_Info> getFANTimerInfo() {
        return methodFantimer.getFANTimerInfo();
    }

    @Override
    public void setFANTimerInfo(List<Timer_Info> tlist) {
        methodFantimer.setFANTimerInfo(tlist);
    }

    @Override
    public boolean isFANcanAdd() {
        return methodFantimer.isFANcanAdd();
    }

    @Override
    public void addFANTimer(Timer_Info t, IWifiMsgCallback callback) {
        methodFantimer.addFANTimer(t, callback);
    }

    @Override
    public void editFANTimer(int position, Timer_Info t, IWifiMsgCallback callback) {
        methodFantimer.editFANTimer(position, t, callback);
    }

    @Override
    public void removeFANTimer(int position, IWifiMsgCallback callback) {
        methodFantimer.removeFANTimer(position, callback);
    }
}
