/*
 * Extends the mode light with a fan whose on/off and speed are sent as one-byte commands and read
 * back from query replies, along with a countdown and fan timers. Countdown and timer work is
 * delegated to method_delay and method_fan_timer, which are built with this device and hold that
 * state. The getters and setters here only forward to them, so the setDelaytime-style calls in
 * ProcessQueryState update those helpers. Fan timer lists arrive through ProcessCommonMsg.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.factory.method_delay;
import com.sdk.opple.wifi.factory.method_fan_timer;
import com.sdk.opple.wifi.imethod.IDelay;
import com.sdk.opple.wifi.imethod.IFanTimer;
import com.sdk.opple.wifi.imethod.IShowOpenClose;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.model.Timer_Info;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

import java.util.List;

public class WifiModeFanLight extends ModeWifiLight implements IDelay,IFanTimer,IShowOpenClose {
    /**
     * Reply layout from 48: mode int at 48 to 51, fan on/off at 52, speed at 53, delay time at 54,
     * start time at 58, switch state at 62 and the delay-disable flag at 66.
     */
    int offset = 48;
    /**
     * This is 191; ProcessQueryState subtracts 124 again and requires 67 bytes, exactly enough to
     * read byte 66.
     */
    int totallength = offset + 124 + 19;
    byte fanopenclose;
    byte fanspeed;

    private method_delay methodDelay = new method_delay(this);
    private method_fan_timer methodFantimer = new method_fan_timer(this);

    /**
     * The fan starts off with speed 1 until a send or a query reply overwrites these values.
     */
    public WifiModeFanLight() {
        fanopenclose = 0;
        fanspeed = 1;
    }

    /**
     * Message types passed to SEND_Common for the two fan commands.
     */
    public static final int ULMSGTYPE_REQ_FANOPENCLOSE = 0x03660000;
    public static final int ULMSGTYPE_RES_FANOPENCLOSE = 0x03670000;

    public static final int ULMSGTYPE_REQ_FANSPEED = 0x03680000;
    public static final int ULMSGTYPE_RES_FANSPEED = 0x03690000;


    /**
     * Sends with no callback and updates fanopenclose immediately, so the getter shows the
     * requested value before any reply.
     */
    public void SEND_FANOPENCLOSE(byte fanopenclose) {
        int type;
        byte[] msg = {fanopenclose};

        type = ULMSGTYPE_REQ_FANOPENCLOSE;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);

        setFanopenclose(fanopenclose);//直接修改状态
    }

    /**
     * Speed follows the same pattern: send with no callback, then store locally.
     */
    public void SEND_FANSPEED(byte fspeed) {
        int type;
        byte[] msg = {fspeed};

        type = ULMSGTYPE_REQ_FANSPEED;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);

        setFanspeed(fspeed);//直接修改状态
    }


    @Override
    public void ProcessQueryState(byte[] acceptData, int transNum, IWifiMsgCallback callback) {

        // A reply shorter than 67 bytes skips parsing but still marks the device online and
        // completes the callback.
        if (acceptData.length >= totallength - 124) {
            DeviceState SmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(acceptData);
            setState(SmartDeviceState);

            setCurrent_mode(ByteUtil.byteToInt(acceptData, offset));

            setFanopenclose(acceptData[offset + 4]);
            setFanspeed(acceptData[offset + 5]);

            setDelaytime(ByteUtil.byteToInt(acceptData, offset + 6));
            setStarttime(ByteUtil.byteToInt(acceptData, offset + 10));
            setSwitchstate(ByteUtil.byteToInt(acceptData, offset + 14));
            setDisable_delay(acceptData[offset + 18]);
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

    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        switch (msgtype) {
            case 69337088: {//风扇定时查询返回
                // The timer payload is the 45 bytes from index 125, so 170 bytes are required;
                // Timer_Info.getTimerListFromByte turns them into the list held by methodFantimer.
                // A shorter reply neither updates the timers nor completes the callback.
                if (acceptData.length >= 125 + 45) {
                    byte[] timeb = new byte[45];

                    System.arraycopy(acceptData, 125, timeb, 0, 45);
                    setFANTimerInfo(Timer_Info.getTimerListFromByte(timeb));

                    if (call != null) {
                        TransManger.RemoveItem(transNum);
                        call.onSucess();
                    }
                }

            }
            break;

        }
    }

    //以下定时器和倒计时相关操作
    @Override
    public void SEND_DELAYACTION(int time, int action) {
        // Countdown operations and their state accessors forward to methodDelay, which owns the
        // delay fields.
        methodDelay.SEND_DELAYACTION(time, action);
    }

    @Override
    public void SEND_DELAY_DISABLE(byte b, IWifiMsgCallback callback) {
        methodDelay.SEND_DELAY_DISABLE(b, callback);
    }

    @Override
    public void SEND_START_DELAY(int time, int action, IWifiMsgCallback callback) {
        methodDelay.SEND_START_DELAY(time, action, callback);
    }

    @Override
    public void SEND_STOP_DELAY(IWifiMsgCallback callback) {
        methodDelay.SEND_STOP_DELAY(callback);
    }

    @Override
    public int getSwitchstate() {
        return methodDelay.getSwitchstate();
    }

    @Override
    public void setSwitchstate(int switchstate) {
        methodDelay.setSwitchstate(switchstate);
    }

    @Override
    public int getDelaytime() {
        return methodDelay.getDelaytime();
    }

    @Override
    public void setDelaytime(int delaytime) {
        methodDelay.setDelaytime(delaytime);
    }

    @Override
    public int getStarttime() {
        return methodDelay.getStarttime();
    }

    @Override
    public void setStarttime(int starttime) {
        methodDelay.setStarttime(starttime);
    }

    @Override
    public byte getDisable_delay() {
        return methodDelay.getDisable_delay();
    }

    @Override
    public void setDisable_delay(byte disable_delay) {
        methodDelay.setDisable_delay(disable_delay);
    }

    /**
     * Fan timer operations forward to methodFantimer, which holds the timer list.
     */
    @Override
    public void SEND_FAN_SETTIMER(IWifiMsgCallback callback) {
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

    public byte getFanopenclose() {
        return fanopenclose;
    }

    public void setFanopenclose(byte fanopenclose) {
        this.fanopenclose = fanopenclose;
    }

    public byte getFanspeed() {
        return fanspeed;
    }

    public void setFanspeed(byte fanspeed) {
        this.fanspeed = fanspeed;
    }
}
