/*
 * Finds and joins the device's soft AP. getIxvizoAp registers a WifiDiscoveryReceiver for scan
 * results, requests a scan and arms a 10-second timeout, then reports success, fail or needGPS
 * through OpApCallback. A 5 GHz connection fails at once, without a scan. The connect, disconnect
 * and delete methods each wrap a new WifiConfigurationHelper around the shared WifiManager. Only
 * connectOpAp passes a callback, so the others report only through their return values.
 */
package com.sdk.ixvizo.wifi.link.APLink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;
import com.sdk.ixvizo.wifi.util.NetUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class IxvizoWifiManager {

    private static final String AP_SSID = "Hi-OPAP";

    private WifiManager mWifiManager = (WifiManager) IxvizoApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);


    public static final int MSG_CONNECT_AP_SUCCESS = 801; //WIFI已连接上
    public static final int MSG_GET_IP_SUCCESS = 802; //获取IP成功
    public static final int MSG_CONNECT_WRONG_AP = 803; //连上其他Wifi
    public static final int MSG_RECHECK_SSID = 804; //再次检查SSID
    public static final int MSG_REMOVE_CONFIG_FAIL = 805; //移除配置项失败


    public static final int FAIL_CONNECT_TIME_OUT = 901; //连上Wifi超时
    public static final int FAIL_IP_GET_WORNG = 902; //获取IP出错
    public static final int FAIL_CONNECT_OTHER_SSID = 903; //连上其他Wifi结束
    public static final int FAIL_AP_PWD_WRONG = 904; //AP密码错误

    /**
     * Set once getIxvizoAp has reported. The receiver hooks check it, so later scan broadcasts
     * that reach the same receiver are ignored. Each new call resets it.
     */
    private boolean iscallback = false;

    @SuppressLint("CheckResult")
    public void getIxvizoAp(OpApCallback callback) {
        iscallback = false;
        //检测WIFI是否5G
        if (NetUtil.is5G()) {
            iscallback = true;
            callback.fail();
        } else {
            // A flag for this call only, unlike iscallback, which a later call resets. The timeout
            // reads it to learn whether this call's receiver has already reported and unregistered
            // itself, since unregistering a receiver twice makes Android throw
            // IllegalArgumentException.
            final boolean[] reported = {false};
            WifiDiscoveryReceiver ewifiMatchingCallbackWrapper = new WifiDiscoveryReceiver(mWifiManager, AP_SSID) {
                @Override
                public void onFail(WifiDiscoveryReceiver rw) {
                    // Each hook unregisters the receiver before reporting, so the receiver
                    // delivers at most one result per call.
                    if (iscallback) return;
                    IxvizoApplication.getInstance().unregisterReceiver(rw);
                    iscallback = reported[0] = true;
                    callback.fail();
                }

                @Override
                public void onSuccess(WifiDiscoveryReceiver rw, String ssid) {
                    if (iscallback) return;
                    IxvizoApplication.getInstance().unregisterReceiver(rw);
                    iscallback = reported[0] = true;
                    callback.success(ssid);
                }

                @Override
                public void needGPS(WifiDiscoveryReceiver rw) {
                    if (iscallback) return;
                    IxvizoApplication.getInstance().unregisterReceiver(rw);
                    iscallback = reported[0] = true;
                    callback.needGPS();
                }
            };
            IxvizoApplication.getInstance().registerReceiver(ewifiMatchingCallbackWrapper, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            mWifiManager.startScan();//请求扫描可用的wifi
            //10S
            Observable.timer(10, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        if (reported[0]) return;
                        IxvizoApplication.getInstance().unregisterReceiver(ewifiMatchingCallbackWrapper);
                        iscallback = true;
                        callback.fail();

                        LogAnaUtil.APLink_LogCache(-1, "扫描Wifi列表,手机不响应");
                    });
        }


    }

    /**
     * 连接Ap
     *
     * @param ssid
     */
    public void connectOpAp(String ssid, OpConnectCallback callback) {
        // A new helper for each call keeps this callback tied to this one connection attempt.
        WifiConfigurationHelper helper = new WifiConfigurationHelper(mWifiManager, callback);
        helper.connectWifi(ssid, "", 15000, 0);

    }

    /**
     * 通过指定的 SSID 连接已存在的 Wifi 网络。
     *
     * @param ssid : SSID
     */
    public void connectExistWifiBySSID(String ssid) {
        WifiConfigurationHelper stomp = new WifiConfigurationHelper(mWifiManager, null);
        stomp.connectExistWifi(ssid);
    }

    /**
     * 断开当前已连接的 Wifi 网络。
     *
     * @return 结果
     */
    public boolean disconnectWifi() {
        WifiConfigurationHelper stomp = new WifiConfigurationHelper(mWifiManager, null);
        return stomp.disconnectWifi();
    }

    /**
     * 移除指定 SSID 的账号信息。
     *
     * @param ssid : SSID
     * @return 是否移除成功
     */
    public boolean deleteWifiConfig(String ssid) {
        WifiConfigurationHelper stomp = new WifiConfigurationHelper(mWifiManager, null);
        return stomp.deleteWifiConfig(ssid);
    }

    private void testWifiConnect(String ssid, String pwd, int type, OpConnectCallback callback) {
    }


    //回调接口
    public interface OpApCallback {
        void success(String ssid);

        void fail();

        void needGPS();
    }

    //回调接口
    public interface OpConnectCallback {
        void success();

        void fail(int wrongcodec, String msg);

        void msg(int msgcode, String msg);
    }
}
