/*
 * Prints a byte array to the verbose log as space-separated 0x-prefixed hex values, only when the
 * ifprint argument is true; the static ifprint field is not consulted here.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import android.util.Log;

public class LogUtil {
    public static boolean ifprint = false;

    public static void LogPrint(byte[] value, String action, boolean ifprint) {
        if (ifprint) {
            StringBuffer temp = new StringBuffer();
            for (int i = 0; i < value.length; i++) {

                temp.append("0x");
                temp.append(ByteUtil.toHexString(value[i]));
                temp.append(" ");
            }
            Log.v(action, temp.toString());
        }
    }
}
