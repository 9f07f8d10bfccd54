/*
 * Controls an eye-care desk lamp on top of the mode-capable light, sending eye-care reminder and
 * delay settings and keeping local copies of those settings decoded from state-query replies. Each
 * public setter sends its set command without a callback. Then, on the shared thread pool, it
 * waits and sends a 0x30F0000 request that carries the caller's callback, so the callback is tied
 * to that follow-up request. Delay changes take two set commands, the delay time and then the
 * remind flag, sent 500 ms apart.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.imethod.IShowOpenClose;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

/**
 * 类描述：蹦期护眼台灯(SKU:0X05,0X60)
 */
public class Desklamp_0560 extends ModeWifiLight implements IShowOpenClose {

    /**
     * Flag bytes copied from offsets 76 and 77 of the state reply.
     */
    byte iseyecare = 0x00;
    byte isdelay = 0x00;

    /**
     * Held in minutes, and 45 until the first reply arrives; the reply carries seconds, which
     * ProcessQueryState divides by 60.
     */
    int eyecaretime = 45;      //45min
    /**
     * Raw values from offsets 64 and 68 of the reply, stored without unit conversion.
     */
    int delaytime = 0;
    int remaintime = 0;

    public byte getIseyecare() {
        return iseyecare;
    }

    public void setIseyecare(byte iseyecare) {
        this.iseyecare = iseyecare;
    }

    public byte getIsdelay() {
        return isdelay;
    }

    public void setIsdelay(byte isdelay) {
        this.isdelay = isdelay;
    }

    public int getEyecaretime() {
        return eyecaretime;
    }

    public void setEyecaretime(int eyecaretime) {
        this.eyecaretime = eyecaretime;
    }

    public int getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(int delaytime) {
        this.delaytime = delaytime;
    }

    public int getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(int remaintime) {
        this.remaintime = remaintime;
    }

    //======================================================================================
    //APP发送护眼提醒设置(护眼开关)
    //======================================================================================
    public void SEND_EYECARE_ALARM(byte isEnable, final IWifiMsgCallback callback) {
        // Both reminder-flag setters share this message type and 6-byte layout: the 4-byte class
        // SKU, then two flag slots. This one puts isEnable in slot 4 and 2 in slot 5, while
        // SEND_DELAY_REMIND does the reverse.
        int classsku = 0X50060;     //台灯SKU
        int type = 0x3450000;
        byte[] msg = new byte[6];
        byte[] msg1 = ByteUtil.intToByte(classsku);
        System.arraycopy(msg1, 0, msg, 0, 4);
        msg[4] = isEnable;
        msg[5] = 2;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);
        // Runs off the caller's thread so the 100 ms pause does not block it; if the sleep is
        // interrupted, the trace is printed and the follow-up request is still sent.
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int getdata = 0x30F0000;
                FastPackageUtil.SEND_Common(Desklamp_0560.this, getdata, null, 2, 3000, callback);
            }
        });
    }

    private void SEND_DELAY_REMIND(byte isEnable) {
        int classsku = 0X50060;     //台灯SKU
        int type = 0x3450000;
        byte[] msg = new byte[6];
        byte[] msg1 = ByteUtil.intToByte(classsku);
        System.arraycopy(msg1, 0, msg, 0, 4);
        msg[4] = 2;
        msg[5] = isEnable;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);
    }

    //===================================================================================
    //APP发送护眼提醒设置(护眼提醒时间)(单位:min)
    //===================================================================================
    public void SEND_EYECARETime(int time, final IWifiMsgCallback callback) {
        int type = 0x3350000;
        byte[] msg = new byte[8];
        // Converts minutes to seconds, so 45 becomes 2700. ProcessQueryState turns 2700 back into
        // 45, and through integer division a reported 2759 would also read as 45.
        byte[] msg1 = ByteUtil.intToByte(time * 60);
        byte[] msg2 = ByteUtil.intToByte(0);//type为0-护眼提醒
        System.arraycopy(msg1, 0, msg, 0, 4);
        System.arraycopy(msg2, 0, msg, 4, 4);
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int getdata = 0x30F0000;
                FastPackageUtil.SEND_Common(Desklamp_0560.this, getdata, null, 2, 3000, callback);
            }
        });
    }

    //===============================================================================
    //延时仅发送延时时间和开启或者关闭用的
    //===============================================================================
    private void SEND_DELAYTIME(int time) {
        int type = 0x3350000;
        byte[] msg = new byte[8];
        // Unlike SEND_EYECARETime, the time goes out as given with no minutes-to-seconds step, and
        // selector 1 marks it as the delay time.
        byte[] msg1 = ByteUtil.intToByte(time);
        byte[] msg2 = ByteUtil.intToByte(1);//type为1-延时时间
        System.arraycopy(msg1, 0, msg, 0, 4);
        System.arraycopy(msg2, 0, msg, 4, 4);
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);
    }

    //===============================================================================
    //延时开启
    //===============================================================================
    public void SEND_START_DELAY(final int time, final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // One try block covers both sleeps, so an interrupt during the first one skips the
                // remind flag but still reaches the follow-up request below.
                try {
                    SEND_DELAYTIME(time);
                    Thread.sleep(500);
                    SEND_DELAY_REMIND((byte) 0x01);
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int getdata = 0x30F0000;
                FastPackageUtil.SEND_Common(Desklamp_0560.this, getdata, null, 2, 3000, callback);
            }
        });
    }

    public void SEND_STOP_DELAY(final IWifiMsgCallback callback) {
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stopping sends a zero delay time first and then clears the remind flag, the
                    // same order as starting.
                    SEND_DELAYTIME(0);
                    Thread.sleep(500);
                    SEND_DELAY_REMIND((byte) 0x00);
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int getdata = 0x30F0000;
                FastPackageUtil.SEND_Common(Desklamp_0560.this, getdata, null, 2, 3000, callback);
            }
        });
    }

    @Override
    public void ProcessQueryState(byte[] AcceptData, int TransNum, IWifiMsgCallback call) {
        // The highest offset read is 77, so replies under 78 bytes are not decoded at all, not
        // even the common state. The mode at offset 48 is read here because this override does not
        // call ModeWifiLight's version.
        if (AcceptData.length >= 78) {
            DeviceState SmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(AcceptData);
            setState(SmartDeviceState);
            setCurrent_mode(ByteUtil.byteToInt(AcceptData, 48));
            setEyecaretime(ByteUtil.byteToInt(AcceptData, 52) / 60);
            setDelaytime(ByteUtil.byteToInt(AcceptData, 64));
            setRemaintime(ByteUtil.byteToInt(AcceptData, 68));
            setIseyecare(AcceptData[76]);
            setIsdelay(AcceptData[77]);
        }

        // Connection and callback handling match CommonWifiLight and run even when the reply was
        // too short to decode.
        if (!getIsConnect()) {
            setIsConnect(true);// 设为true;
            if (call == null) {
                //如果是搜索灯并且有Call调用,则不做任何事
                BroadcastManger.BroadCast_ActiveReport(this);
            }
        }
        if (call != null) {
            TransManger.RemoveItem(TransNum);// 删除自己
            call.onSucess();
        }

    }


}
