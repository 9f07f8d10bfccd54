/*
 * Answers Wi-Fi questions on Android: whether Wi-Fi is connected, the current SSID without quotes,
 * and whether the link is on the 5 GHz band. It also removes and joins saved networks. It keeps
 * process-wide network state in static fields. iConnect is updated by CheckNetWork's probe
 * request, which broadcasts each change. NetAliveNum counts handshakes sent without a reply;
 * ShakeSEND raises it and ShakeRec resets it.
 */
package sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.BroadcastManger;
import sdk.manger.PublicMessageManger;
import sdk.callback.IWifiMsgCallback;
import sdk.link.APLinkHelper.WifiConfigurationHelper;
import sdk.link.IxvizoLinkManger;
import com.renvinix.znlib.util.MyApplication;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class NetUtil {

    /**
     * 判断联网状态
     */
    private static boolean iConnect = true;
    /**
     * ShakeSEND suppresses handshakes only while this flag is false.
     */
    private static boolean isStope = false; // 是否终止通信
    /**
     * Counts handshakes sent since the last reply; ShakeRec resets it to zero.
     */
    private static int NetAliveNum = 0;// 空闲次数

    /**
     * Returns the last probe result; it starts true, so the network counts as up before the first
     * probe.
     */
    public static boolean isIsNetConnect() {
        return iConnect;
    }

    public static void setIsNetConnect(boolean isNetConnect) {
        iConnect = isNetConnect;
    }

    /**
     * 检测WiFi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isNetConnected = false;
        // getNetworkInfo can return null for Wi-Fi, and that case counts as not connected.
        if (mWiFiNetworkInfo != null) {
            if (mWiFiNetworkInfo.isConnected()) {
                isNetConnected = true;
            } else {
                isNetConnected = false;
            }
        }
        return isNetConnected;
    }

    /**
     * Another name for CheckNetWork, with identical behaviour.
     */
    public static void isIntnetAva(final IWifiMsgCallback callback) {
        CheckNetWork(callback);
    }

    /**
     * 根据自建的服务器检测网络状态
     */
    public static void CheckNetWork(final IWifiMsgCallback callback) {

        // A GET to the probe URL runs from the pool. Any HTTP response, even an error status,
        // counts as online because onResponse does not check the code.
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl = "https://iotctrl.lamp-vendor.example/Api/Test/NetWork";
                Request request = new Request.Builder().url(myurl).build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onFail_Content(0);
                        }
                        if (iConnect) {
                            // The switch to offline is skipped while IxvizoLinkManger.isContinue()
                            // is true, so no disconnect broadcast is sent during an ongoing link.
                            if (!IxvizoLinkManger.isContinue()) {
                                iConnect = false;
                                BroadcastManger.BroadCast_NetDisConnect();
                            }
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                        if (callback != null) {
                            callback.onSucess();
                        }
                        // Broadcasts only on the offline-to-online change, so repeated successes
                        // send nothing.
                        if (!iConnect) {
                            iConnect = true;
                            BroadcastManger.BroadCast_NetConnect();
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取SSID
     */
    public static String getSsid() {
        // Returns an empty string when Wi-Fi is not connected.
        String ssid = "";
        Context context = IxvizoApplication.getInstance().getApplicationContext();
        if (NetUtil.isWifiConnected(context)) {
            WifiManager wifiManager = (WifiManager) IxvizoApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ssid = removeSSIDQuotes(wifiInfo.getSSID());
        }
        return ssid;
    }

    // 去掉SSID两端的引号
    private static String removeSSIDQuotes(String connectedSSID){
        if (Build.VERSION.SDK_INT >= 0) {
            // Quotes are stripped only when both ends have one; for example "Home" with quotes
            // becomes Home, while an unquoted Home is returned as is.
            if (connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")) {
                connectedSSID = connectedSSID.substring(1,connectedSSID.length()-1);
            }
        }
        return connectedSSID;
    }

    /**
     * 存活机制
     */
    public static void ShakeSEND() {
        // While the network is up and more than 3 handshakes are unanswered, and isStope is false,
        // nothing is sent. Otherwise a handshake goes out if a user is logged in (uid not 0), and
        // the counter rises. For example, counts 0 to 3 each send and the count reaches 4; at 4
        // sending stops until ShakeRec resets it, unless iConnect is false.
        if (isIsNetConnect() && NetAliveNum > 3 && !isStope) {

        } else {
            if (IxvizoApplication.getSPU().getUserID() != 0) {
                PublicMessageManger.SEND_SHAKEHAND();
                NetAliveNum++;
            }
        }
        String msg = String.format("掉线次数%d", NetAliveNum);
        Log.d("quinn", msg);
    }


    /**
     * A reply makes ShakeSEND send handshakes again.
     */
    public static void ShakeRec() {
        // 存活机制
        NetAliveNum = 0;
    }

    public static boolean isWifi5G(Context context) {
        int fre = 0;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Above API 21 the frequency comes from the connection itself. Older versions strip the
        // SSID's surrounding quotes and look up the first matching scan result; no match leaves 0.
        if (Build.VERSION.SDK_INT > 21) {
            fre = wifiInfo.getFrequency();
        } else {
            final String ssid = wifiInfo.getSSID();
            if (ssid != null && ssid.length() > 2) {
                String ssidTemp = ssid.substring(1, ssid.length() - 1);
                List<ScanResult> wifiScanList = wifiManager.getScanResults();
                for (ScanResult scanResult : wifiScanList) {
                    if (scanResult.SSID.equals(ssidTemp)) {
                        fre = scanResult.frequency;
                        break;
                    }
                }
            }
        }
        // The 5 GHz window is exclusive: 5180 returns true, 2412 returns false, and 0 from a
        // failed lookup returns false.
        if (fre > 4900 && fre < 5900) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean is5GAndContains5G() {
        WifiManager wifiManager = (WifiManager) MyApplication.mApplicationContext
                .getSystemService(Context.WIFI_SERVICE);
        // 3 is WifiManager.WIFI_STATE_ENABLED; with Wi-Fi off or changing state the method returns
        // false.
        if (wifiManager.getWifiState() == 3) {
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // 获取当前频率
            int MHzRange = 0;
            // 得到连接的wifi名称
            String tempSsidString = NetUtil
                    .getSsid();

            if (Build.VERSION.SDK_INT > 21) {
                //版本大于21,则用getFrequency（）
                MHzRange = wifiInfo.getFrequency();
            } else {
                //通过wifi名称，扫描到wifi后得到频率
                List<ScanResult> wifiScanList = wifiManager.getScanResults();
                for (ScanResult scanResult : wifiScanList) {
                    if (TextUtils.equals(scanResult.SSID, tempSsidString)) {
                        MHzRange = scanResult.frequency;
                        break;
                    }
                }
            }
            // Band and name must both match, and the name test ignores case: 5745 MHz with
            // "Office_5g" returns true, and 5745 MHz with "Office" returns false.
            if (MHzRange > 4900 && MHzRange < 5900 && tempSsidString.toLowerCase().contains("5g")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 断开当前连接
     */
    public static boolean disconnectWifi() {
        WifiManager wifiManager = (WifiManager) IxvizoApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.disconnect();
    }


    /**
     * 根据WiFi名称删除已有的热点配置信息
     *
     * @param ssid 热点名称
     */
    public static void deleteWifiConfig(String ssid) {
        WifiConfiguration tempConfig = null;
        WifiManager wifiManager = (WifiManager) IxvizoApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            // Saved configurations store the SSID in quotes, so quotes are added before comparing;
            // only the first match is removed.
            if (config.SSID.equals("\"" + ssid + "\"")) {
                tempConfig = config;
                break;
            }
        }
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        }
    }


    /**
     * Joins a network that is already saved, through WifiConfigurationHelper created with a null
     * second argument.
     */
    public static void connectExistWifi(String ssid) {
        WifiManager wifiManager = (WifiManager) IxvizoApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfigurationHelper wifihelp = new WifiConfigurationHelper(wifiManager, null);
        wifihelp.connectExistWifi(ssid);
    }
}
