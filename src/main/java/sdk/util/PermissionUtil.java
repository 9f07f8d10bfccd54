/*
 * Static helpers for Android runtime permissions, location and Bluetooth state, built on
 * RxPermissions and system services. The permission check uses the activity from
 * ActivityStackControlUtil, while the GPS check uses the application context. Requesting location
 * permission is asynchronous: lastLocation is filled only later, in the grant callback, so readers
 * must expect null until then.
 */
package sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import sdk.applicaition.IxvizoApplication;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renvinix.znlib.util.ActivityStackControlUtil;

public class PermissionUtil {

    /**
     * Only stored and returned by its accessors; nothing else in this class reads it.
     */
    private static boolean needGPS = false;
    // 最后一次定位，定位权限授予后读取
    public static Location lastLocation;

    public static boolean isNeedGPS() {
        return needGPS;
    }

    public static void setNeedGPS(boolean needGPS) {
        PermissionUtil.needGPS = needGPS;
    }

    // 检查是否已授予权限，没有可用的 Activity 时返回 false
    public static boolean CheckPermission(String pers) {
        // With no activity available, the check reports false even if the permission is in fact
        // granted.
        Activity aty = ActivityStackControlUtil.getBottom();
        if (aty == null) {
            return false;
        } else {
            return new RxPermissions(aty).isGranted(pers);

        }
    }

    // 判断GPS是否开启
    // * @return true 表示开启
    public static boolean isGPSOpen() {
        LocationManager locationManager
                = (LocationManager) IxvizoApplication.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so network-based location being on still gives false.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }

        return false;
    }

    // 申请定位权限，授予后记下最后一次定位
    @SuppressLint({"CheckResult", "MissingPermission"})
    public static void checkLocationPermission(Activity aty) {
        // The call returns at once. lastLocation changes later, and only when both location
        // permissions are granted.
        new RxPermissions(aty).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        LocationManager lm = (LocationManager) aty.getSystemService(Context.LOCATION_SERVICE);
                        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        // Prefers a GPS fix and falls back to a network fix. If neither provider
                        // has one, lastLocation becomes null, and a denied request leaves the
                        // previous value in place.
                        lastLocation = loc != null ? loc : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                });
    }

    // 蓝牙已打开返回 true，否则请求用户打开蓝牙并返回 false
    public static boolean isBtOpendAndOpenDialog(Activity aty) {
        BluetoothAdapter adapter = IxvizoApplication.BLEadapter;
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        // Also reached when the device has no Bluetooth adapter. The method returns false without
        // waiting for the user's answer.
        aty.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        return false;
    }
}
