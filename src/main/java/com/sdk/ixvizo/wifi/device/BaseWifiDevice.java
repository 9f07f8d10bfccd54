/*
 * Wi-Fi device that fills in two hooks of BaseDevice. A refresh marks the device offline, queries
 * its state and checks for an update. A clock sync sends a 24-byte time-and-name packet using the
 * same message type as a rename.
 */
package com.sdk.ixvizo.wifi.device;

import android.text.format.Time;

import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;

import java.util.Calendar;

public class BaseWifiDevice extends BaseDevice {


    byte[] searchdata;
    String alldata;
    boolean ismaster;
    String localscene;

    //本地刷新操作
    @Override
    public void SEND_REFRESH() {
        // The device is marked offline so only a reply to the following query can mark it online
        // again.
        setIsConnect(false);
        SEND_QUERYDEVICESTATE(null);
        SEND_CHECKOTA(null);
    }

    //发送对钟请求
    @Override
    public void SEND_ALTERTIME() {
        // The stored name is sent with the time, so a clock sync leaves the device's name
        // unchanged.
        byte[] msg = getTimePacktFromNowTime(getAucDesc());
        int type = 33882112;
        FastPackageUtil.SEND_Common(BaseWifiDevice.this, type, msg, 2, 3000, null);
    }

    /**
     * Same layout as the rename payload but without the time zone: bytes 0-7 hold the time, 8-21
     * the name, other unused bytes become '@' and byte 23 is zero.
     */
    public byte[] getTimePacktFromNowTime(String aucDesc) {
        byte[] msg = new byte[24];
        Calendar calendar = Calendar.getInstance();
        int nsecond = calendar.get(Calendar.SECOND);

        Time t = new Time();
        t.setToNow();
        short year = (short) t.year;
        byte month = (byte) (t.month + 1);
        byte day = (byte) t.monthDay;
        byte weekday = (byte) t.weekDay;
        if (weekday == 0) weekday = 0x07;
        byte hour = (byte) t.hour;
        byte min = (byte) t.minute;
        byte seconde = (byte) t.second;
        if (seconde >= 60) seconde = 0;


        byte[] namebyte = ByteUtil.StringTobyte(aucDesc);

        msg[0] = ByteUtil.shortToByte(year)[0];
        msg[1] = ByteUtil.shortToByte(year)[1];
        msg[2] = month;
        msg[3] = day;

        msg[4] = weekday;
        msg[5] = hour;
        msg[6] = min;
        msg[7] = seconde;

        // A longer name is cut to 14 bytes here, where renaming refuses it instead.
        for (int j = 0; j < namebyte.length && j < 14; j++) {
            msg[j + 8] = namebyte[j];
        }

        for (int i = 8; i < 24; i++)//判断是否是是补零，如果是补成@符号
        {
            if (msg[i] == 0) msg[i] = '@';
        }

        msg[22] = '@';
        msg[23] = 0x00;

        return msg;
    }
}
