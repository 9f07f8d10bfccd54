/*
 * Writes a byte array to the Android verbose log under the given tag as space-separated
 * "0x"-prefixed hex tokens, and does so only when the caller passes print as true.
 */
package com.sdk.ixvizo.wifi.util;

import android.util.Log;

public class LogUtil {

    public static boolean ifprint = false;

    /**
     * 打印收到的Byte数据
     */
    public static void LogPrint(byte[] data, String name, boolean print) {
        if (print) {
            StringBuffer buffer=new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                buffer.append("0x");
                buffer.append(ByteUtil.toHexString(data[i]));
                buffer.append(" ");
            }
            String temp=buffer.toString();
            Log.v(name,temp);
        }
    }


}
