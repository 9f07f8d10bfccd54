/*
 * Answers questions about the running app and its device by reading system services through
 * MyApplication.mApplicationContext, so each works only after the application's onCreate has set
 * it.
 */
package com.renvinix.znlib.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;

public class DeviceUtil {
    /**
     * @return 当前手机应用程序版本号
     */
    public static int getVersionCode() {
        // Stays 0 if the package manager cannot find this app's own package.
        int versionCode = 0;
        PackageManager packageManager = MyApplication.mApplicationContext.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(MyApplication.mApplicationContext.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 判断当前手机是否是wifi环境
     *
     * @return
     */
    public static boolean isWifiConnection() {
        ConnectivityManager connManager = (ConnectivityManager) MyApplication.mApplicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks only about the Wi-Fi network type, so a device on mobile data alone returns false.
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) MyApplication.mApplicationContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        boolean isBackground = false;
        // Stops at the first process named after the package; if none matches, the result stays
        // false, which reads as foreground.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(MyApplication.mApplicationContext
                    .getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts as background; any other importance level is
                // treated as foreground.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    isBackground = true;
                } else {
                    Log.i("前台", appProcess.processName);
                    isBackground = false;
                }
                break;
            }
        }
        return isBackground;
    }
}
