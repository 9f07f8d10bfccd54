/*
 * Collects app, device and network facts into static fields and packages them with account data
 * into one JSON report. getUserInfo first calls InitUserInfo, which refreshes the fields from
 * package meta-data, Build constants and the telephony, Wi-Fi, Bluetooth and NFC services. It then
 * reads each field back through its getter, alongside the user ID, hashed cloud password, open
 * count, device list, social info and SSID. All state is static and shared by every caller. A
 * field that InitUserInfo skips, because its service is absent, keeps whatever value it last held.
 */
package sdk.manger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.renvinix.znlib.util.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.util.EncryptionUtil;
import sdk.util.JSONUtil;
import sdk.util.NetUtil;

public class UserInfoManger {
	/**
	 * Reported as user_use_first; InitUserInfo never touches it, so only setNewregister changes
	 * it.
	 */
	private static int newregister=0;       
	private static int appsource=0; 
	private static String appversion="";  
	private static String app_package="";
	private static int mp_version=0;
	private static String mp_manufacture="";
	private static String mp_mode="";
	private static String operator_name="";
	private static int net_type=0;
	/**
	 * Keeps this initial value until InitUserInfo gets a non-null WifiInfo or setWifi_rssi is
	 * called.
	 */
	private static int wifi_rssi=0xffff0000;
	/**
	 * Stays 0 until InitUserInfo finds a Bluetooth adapter and sets it to 2 or 1.
	 */
	private static int start_ble=0;
	/**
	 * Stays 0 until InitUserInfo finds an NFC adapter and sets it to 3 or 1.
	 */
	private static int start_nfc=0;
	/**
	 * Starts true and is only read or written through its accessors here; getUserInfo does not
	 * report it.
	 */
	private static	boolean isTokencorrect=true;
  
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
	 * Reads the integer meta-data entry UMENG_CHANNEL of this app's own application element.
	 * Returns 0 when the package lookup fails, and Bundle.getInt also yields 0 when the key is
	 * missing.
	 */
	public static int getSourcefromFile(){
		int res=0;
		try {
			ApplicationInfo appInfo = IxvizoApplication.getInstance().getPackageManager()
					.getApplicationInfo(IxvizoApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
			res=appInfo.metaData.getInt("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		  return res;
	}

	/**
	 * Both version getters read from getPackageInfo, which queries this app's own package with no
	 * extra flags.
	 */
	public static String getVersionName() {
		return getPackageInfo().versionName;
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	/**
	 * Returns null when the package lookup throws NameNotFoundException, since the exception is
	 * only printed.
	 */
	public static PackageInfo getPackageInfo() {
		PackageInfo packInfo = null;
		PackageManager packageManager = IxvizoApplication.getInstance().getPackageManager();
		try {
			packInfo = packageManager.getPackageInfo(IxvizoApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

				return packInfo;

	}

	/**
	 * True only when the meta-data string IXVIZO_SOFT_NAME equals "ixvizo_light". TextUtils.equals
	 * accepts null, so a missing key gives false.
	 */
	public static boolean isLight(){
		boolean islight=false;
		PackageManager packageManager = IxvizoApplication.getInstance().getPackageManager();
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(IxvizoApplication.getInstance().getPackageName(),
					PackageManager.GET_META_DATA);
			String softname=appInfo.metaData.getString("IXVIZO_SOFT_NAME");
			 if(TextUtils.equals(softname,"ixvizo_light"))
			 {
				 islight=true;
			 }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return islight;
	}
	/**
	 * Always the opposite of isLight, so exactly one of the two is true.
	 */
	public static boolean isHome(){
		return (!isLight());
	}



	/**
	 * Reads the string "user_" from the private preferences file "ixvizo__pre". An empty or
	 * unparsable value yields a fresh empty JSONObject, so social_info always holds an object.
	 */
	public static JSONObject getSocialStr(){
		SharedPreferences accountInfo = MyApplication.mApplicationContext.getSharedPreferences("ixvizo__pre",
				Context.MODE_PRIVATE);
		String res=accountInfo.getString("user_","");
		try {
			if(!TextUtils.isEmpty(res))
				return new JSONObject(res);
		} catch (JSONException e) {

		}
		return new JSONObject();
       }


  
	/**
	 * InitUserInfo has to run first so that the getters below return current values rather than
	 * those from the last report.
	 */
	public static JSONObject getUserInfo(){
		InitUserInfo();
		 JSONObject jsinfo = new JSONObject();
		 try {
			jsinfo.put("uid", IxvizoApplication.getSPU().getUserID());
			// The token is the MD5 of the stored cloud password, not the password itself.
			jsinfo.put("token", EncryptionUtil.MD5(IxvizoApplication.getSPU().getPWDcloud()));
			jsinfo.put("count", IxvizoApplication.getSPU().getOpenTimes());
			jsinfo.put("device_list", JSONUtil.DevListtoJArray(DeviceManger.getDeviceList()));
			jsinfo.put("timestamp", System.currentTimeMillis());
			jsinfo.put("social_info", getSocialStr());
			jsinfo.put("user_use_first", getNewregister());
			jsinfo.put("app_source", getAppsource());
			jsinfo.put("app_version", getAppversion());
			jsinfo.put("app_package", getApp_package());
			// Joins manufacturer and model with a colon; for example, manufacturer "M" and model
			// "X1" give "M:X1".
			jsinfo.put("mp_type", getMp_manufacture()+":"+getMp_mode());
			jsinfo.put("mp_os", "android");
			// Sent as a string: SDK_INT 30 becomes "30".
			jsinfo.put("os_version", String.valueOf(getMp_version()));
			jsinfo.put("comu_operator", getOperator_name());
			jsinfo.put("network", getNet_type());
			jsinfo.put("rssi", getWifi_rssi());
			jsinfo.put("stat_bluetooth", getStart_ble());
			jsinfo.put("stat_nfc", getStart_nfc());
			 jsinfo.put("ssid", NetUtil.getSsid());
		 jsinfo.put("logversion", 4);



		} catch (JSONException e) {
			// A JSONException stops the filling, so the returned object holds only the keys put
			// before the failure.
			e.printStackTrace();
		}
		return jsinfo;
	} 


	/**
	 * Refreshes the static fields in a fixed order: package facts, then Build constants, then
	 * network and radio state.
	 */
	public static void InitUserInfo(){
		setAppsource(getSourcefromFile());
		setAppversion(UserInfoManger.getVersionName());
		setApp_package(IxvizoApplication.getInstance().getPackageName());
		setMp_version(android.os.Build.VERSION.SDK_INT);
		setMp_manufacture(  android.os.Build.MANUFACTURER);
		setMp_mode(android.os.Build.MODEL);
		// The operator name is refreshed only when the telephony manager exists; otherwise the
		// earlier value stays.
		if (IxvizoApplication.telManager != null)
			setOperator_name(IxvizoApplication.telManager.getSimOperatorName());
		// Connected Wi-Fi gives 1. Anything else gives 0, including mobile data or no network at
		// all.
		if (NetUtil.isWifiConnected(IxvizoApplication.getInstance())) {
			setNet_type(1);
		} else {
			setNet_type(0);
		}
		WifiManager wifi_service = (WifiManager) IxvizoApplication.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		// The RSSI is updated only when getConnectionInfo returns an object.
		if (wifiinfo != null) {
			setWifi_rssi(wifiinfo.getRssi());
		}
		// bluetooth: 2 enabled, 1 disabled
		if (IxvizoApplication.BLEadapter != null) {
			if (IxvizoApplication.BLEadapter.isEnabled()) {
				setStart_ble(2);
			} else {
				setStart_ble(1);
			}
		}
		// nfc: 3 enabled, 1 disabled
		if (IxvizoApplication.nfcAdapter != null) {
			if (IxvizoApplication.nfcAdapter.isEnabled()) {
				setStart_nfc(3);
			} else {
				setStart_nfc(1);
			}
		}
	}

}
