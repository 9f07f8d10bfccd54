/*
 * Collects app, phone, network and radio status into static fields and builds the JSON user-info
 * report from them. getUserInfo calls InitUserInfo first, so each report refreshes the fields from
 * the package manager, Build, telephony, Wi-Fi, Bluetooth and NFC state before reading them back
 * through the getters. Values that InitUserInfo cannot read keep their last setting, or the field
 * default: this happens when there is no telephony manager, no Wi-Fi info, or no Bluetooth or NFC
 * adapter. isLight and isHome pick the app variant from a manifest meta-data string.
 */
package com.sdk.opple.wifi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.util.EncryptionUtil_New;
import com.sdk.opple.wifi.util.JSONUtil;
import com.sdk.opple.wifi.util.NetUtil;
import com.renvinix.znlib.common.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManger {
    //APP上传的数据=======================
    //是否为新用户
    private static int newregister=0;
    //app来源
    private static int appsource=0;
    //app版本，所有信息一次获取即可
    private static String appversion="";
    private static String app_package="";
    //手机操作系统版本(输出至网络为String)
    private static int mp_version=0;
    //手机生产商,小米等
    private static String mp_manufacture="";
    //手机型号
    private static String mp_mode="";
    //运营商信息
    private  static String operator_name="";
    //手机网络具体类型
    private static int net_type=0;
    //wifi信号强度
    private static int wifi_rssi=0xFFFF0000;//-65536表示无效网络
    //蓝牙有无打开
    private static int start_ble=0;
    //NFC有无打开
    private static int start_nfc=0;
    //身份认证是否正确
    private static boolean isTokencorrect =true;

    //======================SetAndGet==================================

    public static String getAppversion() {
        return appversion;
    }

    public static void setAppversion(String appversion) {
        UserInfoManger.appversion = appversion;
    }

    public static int getNewregister() {
        return newregister;
    }

    public static void setNewregister(int newregister) {
        UserInfoManger.newregister = newregister;
    }

    public static int getAppsource() {
        return appsource;
    }

    public static void setAppsource(int appsource) {
        UserInfoManger.appsource = appsource;
    }

    public static int getWifi_rssi() {
        return wifi_rssi;
    }

    public static void setWifi_rssi(int wifi_rssi) {
        UserInfoManger.wifi_rssi = wifi_rssi;
    }

    public static int getStart_ble() {
        return start_ble;
    }

    public static void setStart_ble(int start_ble) {
        UserInfoManger.start_ble = start_ble;
    }

    public static int getStart_nfc() {
        return start_nfc;
    }

    public static void setStart_nfc(int start_nfc) {
        UserInfoManger.start_nfc = start_nfc;
    }

    public static boolean isTokencorrect() {
        return isTokencorrect;
    }

    public static void setIsTokencorrect(boolean isTokencorrect) {
        UserInfoManger.isTokencorrect = isTokencorrect;
    }

    public static int getNet_type() {
        return net_type;
    }

    public static void setNet_type(int net_type) {
        UserInfoManger.net_type = net_type;
    }

    public static int getMp_version() {
        return mp_version;
    }

    public static void setMp_version(int mp_version) {
        UserInfoManger.mp_version = mp_version;
    }

    public static String getMp_manufacture() {
        return mp_manufacture;
    }

    public static void setMp_manufacture(String mp_manufacture) {
        UserInfoManger.mp_manufacture = mp_manufacture;
    }

    public static String getMp_mode() {
        return mp_mode;
    }

    public static void setMp_mode(String mp_mode) {
        UserInfoManger.mp_mode = mp_mode;
    }

    public static String getOperator_name() {
        return operator_name;
    }

    public static void setOperator_name(String operator_name) {
        UserInfoManger.operator_name = operator_name;
    }

    public static String getApp_package() {
        return app_package;
    }

    public static void setApp_package(String app_package) {
        UserInfoManger.app_package = app_package;
    }

    /**
     * 获取渠道
     */
    public static int getSourcefromFile() {
        // Reads an int from the application meta-data. The result is 0 when the package lookup
        // fails or the key is absent, since Bundle.getInt defaults to 0.
        int chanel = 0;
        try {
            ApplicationInfo appInfo = IxvizoApplication.getInstance().getPackageManager().
                    getApplicationInfo(IxvizoApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            chanel = appInfo.metaData.getInt("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return chanel;
    }

    // 获取App版本名称
    public static String getVersionName() {
        // Both version getters read the PackageInfo that getPackageInfo returns for this app's own
        // package.
        return getPackageInfo().versionName;
    }

    // 获取App版本号
    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    // 根据包管理器获取包信息
    public static PackageInfo getPackageInfo() {
        PackageManager packageManager = IxvizoApplication.getInstance().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(IxvizoApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    public static boolean isLight() {
        PackageManager pm = IxvizoApplication.getInstance().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo( IxvizoApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // Returns true only when the meta-data string equals "ixvizo_light". A missing value,
            // any other value or a failed lookup gives false, which makes isHome true.
            String val = info.metaData.getString("IXVIZO_SOFT_NAME");
            return TextUtils.equals(val, "ixvizo_light");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHome() {
        return !isLight();
    }


    public static JSONObject getSocialStr() {
        // Reads the saved social record from the app's private preferences. An empty value, or
        // text that is not a JSON object, yields an empty JSONObject.
        SharedPreferences mSharedPreferences = MyApplication.mApplicationContext.getSharedPreferences("ixvizo__pre", Context.MODE_PRIVATE);
        String user = mSharedPreferences.getString("user_", "");
        JSONObject obj = new JSONObject();
        if (!TextUtils.isEmpty(user))
            try {
                obj = new JSONObject(user);
            } catch (JSONException e) {
                // 解析失败时返回空对象
            }
        return obj;
    }
    /**
     * 获取用户信息
     * @return
     */
    public static JSONObject getUserInfo(){
        // Refreshes every collected field first, so the report reflects the device state at the
        // moment of the call.
        InitUserInfo();
        JSONObject jsinfo=new JSONObject();
        try {
            jsinfo.put("uid", IxvizoApplication.getSPU().getUserID());//用户ID
            // token is the result of EncryptionUtil_New.MD5 applied to the stored cloud password
            // string.
            jsinfo.put("token", EncryptionUtil_New.MD5(IxvizoApplication.getSPU().getPWDcloudString()));//密码
            jsinfo.put("count", IxvizoApplication.getSPU().getOpenTimes());//启动次数
            jsinfo.put("device_list", JSONUtil.DevListtoJArray(DeviceManger.getDeviceList()));//设备列表
            jsinfo.put("timestamp",System.currentTimeMillis());//手机当前的时间
            jsinfo.put("social_info",getSocialStr());//社交信息
            //APP上传及新增数据======================
            jsinfo.put("user_use_first",getNewregister());//新用户标记
            jsinfo.put("app_source",getAppsource());//app来源
            jsinfo.put("app_version",getAppversion());//app版本
            jsinfo.put("app_package",getApp_package());//app包名
            // The manufacturer and model are joined with a colon, for example "maker:model".
            jsinfo.put("mp_type",getMp_manufacture()+":"+getMp_mode());//手机类型
            jsinfo.put("mp_os","android");//mp操作系统
            // The SDK level is sent as text, so level 30 becomes "30".
            jsinfo.put("os_version",String.valueOf(getMp_version()));//mp系统版本
            jsinfo.put("comu_operator",getOperator_name());//运营商名称
            jsinfo.put("network",getNet_type());//手机网络
            jsinfo.put("rssi",getWifi_rssi());//wifi信号强度
            jsinfo.put("stat_bluetooth",getStart_ble());//是否打开蓝牙
            jsinfo.put("stat_nfc",getStart_nfc());//是否打开NFC
            jsinfo.put("ssid", NetUtil.getSsid());
            jsinfo.put("logversion",3);//log版本
        } catch (JSONException e) {
           // If a put fails, the fields added up to that point are still returned.
           e.printStackTrace();
        }
        return jsinfo;
    }
    /**
     * 初始化用户信息
     */
    public static void InitUserInfo(){
        setAppsource(getSourcefromFile());
        setAppversion(getVersionName());
        setApp_package(IxvizoApplication.getInstance().getPackageName());
        setMp_version(android.os.Build.VERSION.SDK_INT);
        setMp_manufacture(android.os.Build.MANUFACTURER);
        setMp_mode(android.os.Build.MODEL);
        // Without a telephony manager, operator_name keeps its previous value, which starts as an
        // empty string.
        if(IxvizoApplication.telManager!=null){
            setOperator_name(IxvizoApplication.telManager.getSimOperatorName());
        }
        // net_type is 1 when Wi-Fi is connected and 0 otherwise.
        if(NetUtil.isWifiConnected(IxvizoApplication.getInstance())){
            setNet_type(1);
        }else{
            setNet_type(0);
        }
        WifiManager wifi_service = (WifiManager) IxvizoApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi_service.getConnectionInfo();
        // wifi_rssi is replaced only when connection info is returned; otherwise it keeps its
        // previous value, which starts at the invalid marker.
        if(wifiInfo!=null){
            setWifi_rssi(wifiInfo.getRssi());
        }
        // start_ble becomes 2 when Bluetooth is on and 1 when it is off, and keeps its prior
        // value, initially 0, when there is no adapter.
        if(IxvizoApplication.BLEadapter!=null){
            if(IxvizoApplication.BLEadapter.isEnabled()==true){
                setStart_ble(2);
            }else{
                setStart_ble(1);
            }
        }
        // start_nfc becomes 3 when NFC is on and 1 when it is off, and keeps its prior value,
        // initially 0, when there is no adapter.
        if(IxvizoApplication.nfcAdapter!=null){
            if(IxvizoApplication.nfcAdapter.isEnabled()==true){
                setStart_nfc(3);
            }else{
                setStart_nfc(1);
            }
        }
    }

}
