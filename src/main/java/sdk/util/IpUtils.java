/*
 * Reads the phone's Wi-Fi address, gateway and network name from Android's WifiManager, and
 * formats IPv4 integers as dotted text.
 */
package sdk.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class IpUtils {

    /**
     * The starting value is returned when WifiManager or its connection info is missing.
     */
    public static String getPhoneIp(Context context) {
        String hostIP = "";
        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                hostIP = intToIpAddress(wifiInfo.getIpAddress());
            }
        }
        return hostIP;
    }

    public static String getRouteIP(Context context) {
        // The fixed address is returned only when no WifiManager is found; otherwise the DHCP
        // gateway is formatted.
        String routerip = "192.168.1.1";
        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            routerip = Formatter.formatIpAddress(dhcpInfo.gateway);
        }
        return routerip;
    }

    public static String getSSid(Context context) {
        String ssid = "";
        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // WifiInfo.getSSID wraps names that decode as UTF-8 in double quotes, and they are
                // returned as is.
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }

    /**
     * Reads the lowest byte first, matching Android's integer IP order, so 0x0101A8C0 gives
     * 192.168.1.1. The 0xFF masks also hide sign extension when an int with the top bit set is
     * widened to long.
     */
    public static String intToIpAddress(long ipInt) {
        StringBuffer sb = new StringBuffer();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
}
