package com.sdk.ixvizo.wifi.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renvinix.znlib.common.ActivityStackControlUtil;

public class PermissionUtil {

    private static boolean needGPS = false;

    public static boolean isNeedGPS() {
        return needGPS;
    }

    public static void setNeedGPS(boolean needGPS) {
        PermissionUtil.needGPS = needGPS;
    }

    // 检查是否已授予权限，没有可用的 Activity 时返回 false
    public static boolean CheckPermission(String pers) {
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
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }

        return false;
    }
}
