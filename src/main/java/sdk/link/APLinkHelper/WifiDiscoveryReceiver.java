/*
 * Turns Wi-Fi system broadcasts into callbacks for its owner. On scan results it picks the first
 * SSID that APLink.isSoftAPSSIDCorrect accepts and the phone is not already on, and calls
 * onSuccess. An empty list is checked against GPS and location permission, and any other outcome
 * calls onFail 3 seconds later on a new thread. On supplicant or network state changes it reads
 * the current connection and reports onWifiConnecting; subclasses decide which callbacks matter
 * and whether to rescan.
 */
package sdk.link.APLinkHelper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.renvinix.znlib.util.LogUtils;

import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.link.LinkInstance.APLink;
import sdk.util.LogAnaUtil;
import sdk.util.NetUtil;
import sdk.util.PermissionUtil;

/*
搜索附近设备，返回可用AP
 */
public abstract class WifiDiscoveryReceiver extends BroadcastReceiver {
    private WifiManager wifiManager;
    /**
     * Taken at construction; used for the elapsed seconds in the log line and to skip a COMPLETED
     * state seen within 500 ms.
     */
    private final long startTime;
    private String[] APs;
    /**
     * Counts scan-result broadcasts for the log line only.
     */
    private int scanTimes;


    public WifiDiscoveryReceiver(WifiManager mWifiManager, String[] mAPs) {
        this.wifiManager = mWifiManager;
        this.APs = mAPs;
        startTime = System.currentTimeMillis();
    }

    public abstract void onSuccess(final WifiDiscoveryReceiver self, final String SSID);

    public abstract void onFail(WifiDiscoveryReceiver self);

    public abstract void needGPS(WifiDiscoveryReceiver self);

    public abstract void needLocationPermission(WifiDiscoveryReceiver self);

    public abstract void onWifiConnecting(final String SSID);


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            try {
                // Counted before reading, so the third broadcast logs 3 scans.
                scanTimes++;
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    //其他情况下做定位兼容
                    if (scanResults.size() == 0) {
                        // GPS is checked before permission, and either return ends this broadcast
                        // without onFail; if both pass, the empty list falls through to the
                        // delayed onFail.
                        LogAnaUtil.APLink_LogCache(-1, "扫描Wifi列表,手机返回空Wifi列表");
                            if (!getGPS()) {
                                PermissionUtil.setNeedGPS(true);
                                needGPS(this);
                                LogAnaUtil.APLink_LogCache(-1, "自动扫描需要GPS权限");
                                return;
                            }
                            //检查定位权限
                            if (!PermissionUtil.CheckPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                needLocationPermission(this);
                                return;
                            }
                    }
                    // The first match in list order wins, and entries with an empty SSID are
                    // skipped.
                    for (ScanResult scanResult : scanResults) {
                        if (!TextUtils.isEmpty(scanResult.SSID)) {
                            String currentConnSsid = NetUtil.getSsid();
                            if (APLink.isSoftAPSSIDCorrect(scanResult.SSID)
                                    //否则已经在连接，不应该返回已经连接的AP热点。
                                    && !TextUtils.equals(currentConnSsid, scanResult.SSID)) {
                                LogUtils.print("找到欧普设备");
                                // Elapsed time in whole seconds, so 7400 ms logs 7.
                                LogAnaUtil.APLink_LogCache(-1, String.format("扫描%d次%ds，发现AP热点",
                                        scanTimes, (System.currentTimeMillis() - startTime) / 1000));
                                onSuccess(this, scanResult.SSID);
                                return;
                            }
                        }
                    }
                }
                // Reached when the list is null or nothing matched. The delay runs on its own
                // thread so onReceive returns at once, which means onFail runs off the main
                // thread.
                final WifiDiscoveryReceiver receiver = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 等待3秒后按失败处理，由回调决定是否重新扫描
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        onFail(receiver);
                    }
                }).start();

            } catch (Exception e) {
                // An exception while reading the results calls onFail at once, without the 3
                // second delay.
                onFail(this);
                e.printStackTrace();
            }
        }
        // These checks are not else-if, but an intent has one action, so only one branch runs.
        if (intent.getAction().equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            LogUtils.print("NETWORK_STATE_CHANGED_ACTION");
            getTryInfo();
        }
        if (intent.getAction().equalsIgnoreCase(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            LogUtils.print("SUPPLICANT_STATE_CHANGED_ACTION");
            getTryInfo();
        }
    }

    private void getTryInfo() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            SupplicantState state = wifiInfo.getSupplicantState();
            // Only states from associating through COMPLETED count as connecting; states such as
            // SCANNING or DISCONNECTED are ignored.
            if (state == SupplicantState.ASSOCIATING
                    || state == SupplicantState.ASSOCIATED
                    || state == SupplicantState.AUTHENTICATING
                    || state == SupplicantState.FOUR_WAY_HANDSHAKE
                    || state == SupplicantState.GROUP_HANDSHAKE
                    || state == SupplicantState.COMPLETED) {
                // For example, COMPLETED at 300 ms after construction is only logged and at 600 ms
                // it is reported; the other connecting states are reported at any time.
                if (state == SupplicantState.COMPLETED && System.currentTimeMillis() - startTime < 500) {
                    LogUtils.print("获取Complete<500ms");
                } else {
                    LogUtils.print("state = " + state);
                    LogUtils.print("ssid == " + wifiInfo.getSSID());
                    String ssid = wifiInfo.getSSID();
                    // getSSID gives "<unknown ssid>" when there is no network, which this check
                    // drops; a name that decodes as UTF-8 arrives in quotes and is passed on that
                    // way.
                    if (ssid!=null&&!ssid.contains("unknow")) {
                        onWifiConnecting(ssid);
                    }
                }
            }
        }
    }

    /**
     * Same GPS-provider-only check as in IxvizoWifiManager, used for an empty scan list.
     */
    private boolean getGPS() {
        LocationManager locationManager = (LocationManager) IxvizoApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        //GPS定位
        boolean isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSProvider;
    }
}
