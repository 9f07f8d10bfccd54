/*
 * Wi-Fi helpers. getWifiName reads the connected network's SSID through the application instance
 * fetched when the class loads, strips surrounding quotes, and shows a toast when no name is
 * available. isWifiConnected asks ConnectivityManager for the Wi-Fi network entry and reports
 * whether it exists and is available.
 */
package com.app.quaravex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.Toast;

import com.app.ixvizo.application.IxvizoApplication;

public class WifiUtil {
    private static Context context;
    /**
     * Fetched once, when WifiUtil is first loaded, so IxvizoApplication.getInstance() must already
     * return the application by then.
     */
    private static IxvizoApplication ixvizoApplication = IxvizoApplication
            .getInstance();

    /*
     * 获取当前WIFI名称
     */
    public static String getWifiName() {
        WifiManager wifiMgr = (WifiManager) ixvizoApplication.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        //获得当前wifi名称
        String wifiId = info.getSSID();
        // 如果获得的名称中包含引号，则去掉引号
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 0) {
            if (wifiId != null) {
                // A name wrapped in double quotes loses both of them, so "\"Home\"" becomes Home;
                // a name without quotes on both ends is returned unchanged.
                if (wifiId.startsWith("\"") && wifiId.endsWith("\"")) {
                    wifiId = wifiId.substring(1, wifiId.length() - 1);
                }
            } else {
                // After the toast, the null SSID is still returned, so callers must handle null.
                Toast.makeText(ixvizoApplication, "请开启您的WIFI", Toast.LENGTH_LONG)
                        .show();
            }
        }
        return wifiId;
    }

    /*
     * 判断WIFI网络是否可用
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null entry gives false; otherwise the result is the entry's isAvailable value.
        if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
            return true;
        } else
            return false;
    }
}
