/*
 * Finds the device's access point by scanning for it, and joins, leaves or forgets networks.
 * getIxvizoAp registers a WifiDiscoveryReceiver for scan results, starts a scan and starts a
 * CheckAPThread timeout. The receiver callbacks and the timeout share the iscallback and
 * hasWifiList flags, so whichever gets there first reports through OpApCallback, while each failed
 * scan starts another. getWifiTryConnecting instead listens for supplicant and network state
 * changes and reports the SSID the phone is joining. Joining, disconnecting and deleting
 * configurations each go through a new WifiConfigurationHelper per call.
 */
package sdk.link.APLinkHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.renvinix.znlib.util.LogUtils;

import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.util.LogAnaUtil;
import sdk.util.NetUtil;
import sdk.util.PermissionUtil;

public class IxvizoWifiManager{
    private static final String AP_SSID = "Hi-OPAP";
    private static final String AP_SSID_HW = "Hi- ";
    /**
     * getWifiTryConnecting passes this list to its receiver, while getIxvizoAp takes its list from
     * the caller.
     */
    public static final String[] AP_SSID_ALL_OP_SUPPORT = {AP_SSID, AP_SSID_HW};
    //超时重试等待时间
    private final static int TIME_SECOND_MAX_WAIT_WIFI_SCAN = 15;
    private WifiManager mWifiManager;
    private CheckAPThread checkAPThread;

    public final static int MSG_CONNECT_AP_SUCCESS = 801;
    public final static int MSG_GET_IP_SUCCESS = 802;
    //连接其他WIFI(除了欧普外)
    public final static int MSG_CONNECT_WRONG_AP = 803;
    public final static int MSG_RECHECK_SSID = 804;
    public final static int MSG_REMOVE_CONFIG_FAIL = 805;


    public final static int FAIL_CONNECT_TIME_OUT = 901;
    public final static int FAIL_IP_GET_WORNG = 902;
    public final static int FAIL_CONNECT_OTHER_SSID = 903;
    public final static int FAIL_AP_PWD_WRONG = 904;

    /*
        @getWifiTryConnecting 专用
     */
    private WifiDiscoveryReceiver getTryWifiInfoReceiver;

    /**
     * Reset at the start of both getWifiTryConnecting and getIxvizoAp, so starting either search
     * also clears the guard of one still running.
     */
    private boolean iscallback = false; // 防止重复回调

    /**
     * Set true by every getIxvizoAp receiver callback and by onWifiConnecting; after its wait,
     * CheckAPThread reads it to tell a phone that delivered no scan results at all from one that
     * did.
     */
    private boolean hasWifiList = false;

    /**
     * Counts rescans after onFail and is used only in the log line; nothing resets it, so it
     * accumulates across searches.
     */
    private int retry;

    /**
     * The WifiManager comes from the application context; getWifiScanList and both searches check
     * it for null.
     */
    public IxvizoWifiManager() {
        this.mWifiManager = (WifiManager) IxvizoApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Does nothing when no connecting watch is pending.
     */
    public void stopGetWifiTryConnecting() {
        if (getTryWifiInfoReceiver != null)
            IxvizoApplication.getInstance().unregisterReceiver(getTryWifiInfoReceiver);
    }

    /**
     * Returns the results the system already holds without starting a scan, or null when no
     * WifiManager was obtained.
     */
    public List<ScanResult> getWifiScanList() {
        return mWifiManager != null ? mWifiManager.getScanResults() : null;
    }

    /*
      wifi 信息
     */
    public void getWifiTryConnecting(final OpApCallback callback) {

        // Reports the first network the phone associates with or has joined: onWifiConnecting
        // unregisters itself and calls callback.success once, guarded by iscallback. Every other
        // callback here is empty, so this search never calls fail, needGPS or needPermission, and
        // with no WifiManager it reports nothing.
        getTryWifiInfoReceiver = null;
        iscallback = false;
        if (mWifiManager != null) {
            getTryWifiInfoReceiver = new WifiDiscoveryReceiver(mWifiManager, AP_SSID_ALL_OP_SUPPORT) {
                @Override
                public void onFail(WifiDiscoveryReceiver self) {

                }

                @Override
                public void onSuccess(WifiDiscoveryReceiver self, String SSID) {

                }

                @Override
                public void onWifiConnecting(String SSID) {
                    hasWifiList = true;
                    if (!iscallback) {
                        IxvizoApplication.getInstance().unregisterReceiver(this);
                        // Already unregistered, so stopGetWifiTryConnecting leaves it alone.
                        getTryWifiInfoReceiver = null;
                        iscallback = true;
                        callback.success(SSID);
                    }
                }

                @Override
                public void needLocationPermission(WifiDiscoveryReceiver self) {

                }

                @Override
                public void needGPS(WifiDiscoveryReceiver self) {

                }
            };
            IxvizoApplication.getInstance().registerReceiver(getTryWifiInfoReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
            IxvizoApplication.getInstance().registerReceiver(getTryWifiInfoReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            mWifiManager.startScan();
        }
    }

    @SuppressLint("CheckResult")
    public void getIxvizoAp(final OpApCallback callback, String[] aps) {
        // The once-only guard is reset first; if NetUtil.is5GAndContains5G() holds, fail is
        // reported at once and no scan is started.
        iscallback = false;
        if (NetUtil.is5GAndContains5G()) {
            iscallback = true;
            callback.fail();
        } else if (mWifiManager != null) {
            WifiDiscoveryReceiver wifiDiscoveryReceiver = new WifiDiscoveryReceiver(mWifiManager, aps) {
                @Override
                public void onFail(WifiDiscoveryReceiver self) {
                    // Each empty or unmatched scan ends here after the receiver's 3 second delay;
                    // while nothing has been reported it scans again, so the search loops until a
                    // match, a location outcome or the timeout.
                    hasWifiList = true;
                    if (!iscallback) {
                        retry++;
                        LogUtils.print("重试" + retry + "次");
                        mWifiManager.startScan();
                    }
                }

                @Override
                public void onSuccess(WifiDiscoveryReceiver self, final String SSID) {
                    hasWifiList = true;
                    if (!iscallback) {
                        // Unregistering before reporting stops later scan broadcasts from calling
                        // back; the interrupt wakes CheckAPThread early, and because hasWifiList
                        // and iscallback are already true it then reports nothing.
                        IxvizoApplication.getInstance().unregisterReceiver(self);
                        iscallback = true;
                        callback.success(SSID);
                        if (checkAPThread != null) {
                            checkAPThread.interrupt();
                        }
                    }
                }

                @Override
                public void needGPS(WifiDiscoveryReceiver self) {
                    // Same once-only pattern as onSuccess, forwarding the receiver's GPS-off
                    // result.
                    hasWifiList = true;
                    if (!iscallback) {
                        IxvizoApplication.getInstance().unregisterReceiver(self);
                        iscallback = true;
                        callback.needGPS();
                        if (checkAPThread != null) {
                            checkAPThread.interrupt();
                        }
                    }
                }


                @Override
                public void onWifiConnecting(String SSID) {

                }

                @Override
                public void needLocationPermission(WifiDiscoveryReceiver self) {
                    // Same pattern, forwarding a missing coarse location permission.
                    hasWifiList = true;
                    if (!iscallback) {
                        IxvizoApplication.getInstance().unregisterReceiver(self);
                        iscallback = true;
                        callback.needPermission();
                        if (checkAPThread != null) {
                            checkAPThread.interrupt();
                        }
                    }
                }
            };
            //超时处理
            checkAPThread = new CheckAPThread(wifiDiscoveryReceiver, callback);
            // The receiver is registered before startScan so the broadcast for this scan is not
            // missed.
            IxvizoApplication.getInstance().registerReceiver(wifiDiscoveryReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            mWifiManager.startScan();
            // stopAPSearch and the callbacks above interrupt only the thread stored in
            // checkAPThread.
            checkAPThread.start();
            LogUtils.print("开始找设备");
        }
    }


    /**
     * Timeout for getIxvizoAp. It runs and calls the callback on its own thread, not the main
     * thread.
     */
    class CheckAPThread extends Thread {
        private WifiDiscoveryReceiver receiver;
        private OpApCallback callback;

        public CheckAPThread(WifiDiscoveryReceiver wifiDiscoveryReceiver, OpApCallback callback) {
            this.receiver = wifiDiscoveryReceiver;
            this.callback = callback;
        }

        @Override
        public void run() {
            // An interrupt only ends the wait early; the checks below then run at once.
            try {
                sleep(TIME_SECOND_MAX_WAIT_WIFI_SCAN * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtils.print("hasWifiList " + hasWifiList);
            // No callback during the wait means the phone returned no scan results at all. GPS off
            // leads to needGPS, and missing coarse location to needPermission; if both are fine,
            // control falls through to the timeout failure.
            if (!hasWifiList) {
                LogAnaUtil.APLink_LogCache(-1, "扫描Wifi列表,手机不响应");
                if (!getGPS()) {
                    LogUtils.print("!getGPS()");
                    IxvizoApplication.getInstance().unregisterReceiver(receiver);
                    PermissionUtil.setNeedGPS(true);
                    callback.needGPS();
                    iscallback = true;
                    LogAnaUtil.APLink_LogCache(-1, "自动扫描需要GPS权限");
                    return;
                }
                if (!PermissionUtil.CheckPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LogUtils.print("！定位权限");
                    IxvizoApplication.getInstance().unregisterReceiver(receiver);
                    callback.needPermission();
                    iscallback = true;
                    return;
                }
            }
            // For example, stopAPSearch at second 2 before any result wakes the thread, and fail
            // is reported here at once, so stopping still yields a callback.
            if (!iscallback) {
                LogUtils.print("搜索超时");
                IxvizoApplication.getInstance().unregisterReceiver(receiver);
                iscallback = true;
                callback.fail();
            }
        }
    }


    /**
     * getWifiTryConnecting only ever calls success; getIxvizoAp can call any of the four.
     */
    public interface OpApCallback {
        void success(String SSID);

        void fail();

        void needGPS();

        void needPermission();
    }

    /**
     * connectOpAp hands this to WifiConfigurationHelper, which reports through it.
     */
    public interface OpConnectCallback {
        void success();

        void fail(int code, String errorString);

        void msg(int state, String s);
    }

    /**
     * Joins SSID with an empty password, a 15000 ms limit and type 0.
     */
    public void connectOpAp(final String SSID, OpConnectCallback callback) {
        //目前欧普设备都无加密
        WifiConfigurationHelper helper = new WifiConfigurationHelper(mWifiManager, callback);
        helper.connectWifi(SSID, "", 15000L, 0);
    }

    /**
     * The helper gets no callback, so this gives no result back; disconnectWifi and
     * deleteWifiConfig report only through their return values.
     */
    public void connectExistWifiBySSID(String ssid) {
        new WifiConfigurationHelper(mWifiManager, null).connectExistWifi(ssid);
    }


    public boolean disconnectWifi() {
        return new WifiConfigurationHelper(mWifiManager, null).disconnectWifi();
    }

    public boolean deleteWifiConfig(String SSID) {
        return new WifiConfigurationHelper(mWifiManager, null).deleteWifiConfig(SSID);
    }

    private void testWifiConnect(final String ssid, final String pwd, int type, final OpConnectCallback callback) {
    }


    /**
     * Only the GPS provider counts; network location being on does not satisfy this check.
     */
    private boolean getGPS() {
        LocationManager locationManager = (LocationManager) IxvizoApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
       //GPS定位
        boolean isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSProvider;
    }

    /**
     * Interrupts only the timeout wait; the receiver stays registered until CheckAPThread
     * unregisters it.
     */
    public void stopAPSearch() {
        if (checkAPThread != null) {
            checkAPThread.interrupt();
        }
    }


}
