/*
 * Writes debug logs only when the app's debuggable flag is set, using a context stored by init.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class LogUtils {

    private static Context context;

    public static void init(Context context) {
        LogUtils.context = context;
    }

    public static void d(String tag, String log) {
        // Throws NullPointerException if init has not been called, since context is used without a
        // check.
        if (context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(tag, log);
        }
    }
}
