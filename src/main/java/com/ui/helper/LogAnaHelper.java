/*
 * Formats a string resource through the application context and prints it with LogUtils. While
 * isPrint is set, it also sends the same text to LogAnaUtil. The device variants add the device
 * description only to the local print line and pass the device itself to the UI analysis call.
 */
package com.ui.helper;

import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyApplication;

import sdk.device.BaseDevice;
import sdk.util.LogAnaUtil;

public class LogAnaHelper {

    /**
     * Private and never reassigned in this class, so every call is also forwarded to LogAnaUtil.
     */
    private static boolean isPrint=true;

    public static void print(int strid){
        String log=MyApplication.mApplicationContext.getString(strid);
        LogUtils.print(log);
        if (isPrint){
            LogAnaUtil.Ana_Msg(log);
        }
    }

    public static void print(int strid,Object ...obj){
        String log=MyApplication.mApplicationContext
                .getString(strid,obj);
        LogUtils.print(log);
        if (isPrint){
            LogAnaUtil.Ana_Msg(log);
        }
    }

    public static void printWithDev(int strid, BaseDevice baseDevice){
        String log=MyApplication.mApplicationContext.getString(strid);
        // baseDevice must not be null, because getAucDesc is called on it before anything else.
        LogUtils.print(log+" 设备："+baseDevice.getAucDesc());
        if (isPrint){
            LogAnaUtil.Ana_Msg_UI(log,baseDevice);
        }
    }

    public static void printWithDev(int strid, BaseDevice baseDevice,Object ...obj){
        String log=MyApplication.mApplicationContext.getString(strid,obj);
        LogUtils.print(log+" 设备："+baseDevice.getAucDesc());
        if (isPrint){
            LogAnaUtil.Ana_Msg_UI(log,baseDevice);
        }
    }
}
