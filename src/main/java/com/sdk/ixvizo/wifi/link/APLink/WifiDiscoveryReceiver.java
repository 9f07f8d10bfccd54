/*
 * Receives scan-result broadcasts and looks for a device soft AP that the phone is not already
 * connected to. onReceive ends in one of three subclass hooks: onSuccess with the first matching
 * SSID; needGPS when the list is empty, location permission is granted and GPS is off; or onFail
 * otherwise, including after any exception. Each hook receives the receiver itself so the subclass
 * can unregister it.
 */
package com.sdk.ixvizo.wifi.link.APLink;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.link.LinkInstance.OPAPLink;
import com.sdk.ixvizo.wifi.util.LogAnaUtil;
import com.sdk.ixvizo.wifi.util.NetUtil;
import com.sdk.ixvizo.wifi.util.PermissionUtil;

import java.util.List;

public abstract class WifiDiscoveryReceiver extends BroadcastReceiver {

    private WifiManager wifiManager;
    private   String AP_SSID;

    public abstract void onFail(WifiDiscoveryReceiver registerReceiver);

    public abstract void onSuccess(WifiDiscoveryReceiver registerReceiver, String ssid);

    public abstract void needGPS(WifiDiscoveryReceiver registerReceiver);

    public WifiDiscoveryReceiver(WifiManager wifiManager, String ap_ssid) {
        this.wifiManager = wifiManager;
        this.AP_SSID = ap_ssid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored and call no hook.
        final boolean isSCANWifiList = intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        try {

            if (isSCANWifiList) {
                if (wifiManager == null) {
                    onFail(this);
                    return;
                }

                List<ScanResult> scanResults = wifiManager.getScanResults();


                // A null list skips both checks below and falls through to onFail.
                if (scanResults != null) {


                    if (scanResults.size() == 0) {

                        LogAnaUtil.APLink_LogCache(-1, "扫描Wifi列表,手机返回空Wifi列表");

                    }


                    boolean hasLocationPsermission = PermissionUtil.CheckPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                    //如果返回的是空的且有定位权限
                    if ((scanResults.size() == 0) & hasLocationPsermission) {

                        //如果没开启GPS
                        if (!getGPS()) {
                            PermissionUtil.setNeedGPS(true);
                            needGPS(this);
                            return;
                        }
                    }

                    for (ScanResult scanResult :
                            scanResults) {
                        if (!TextUtils.isEmpty(scanResult.SSID)) {
                            String currentConnSsid = NetUtil.getSsid();

                            //如果是欧普的AP并且不是当前已经连接上的AP
                            if (OPAPLink.isSoftAPSSIDCorrect(scanResult.SSID) && !TextUtils.equals(currentConnSsid, scanResult.SSID)) {
                                onSuccess(this, scanResult.SSID);
                                return;
                            }

                        }

                    }
                }
                onFail(this);
            }
        } catch (Exception e) {
            onFail(this);
            e.printStackTrace();
        }
    }


    /**
     * True when the GPS location provider is enabled.
     */
    private boolean getGPS() {
        LocationManager alm = (LocationManager) IxvizoApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        return isOpen;
    }
}
