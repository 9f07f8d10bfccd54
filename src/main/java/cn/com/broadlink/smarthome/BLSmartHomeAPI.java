/*
 * Wraps a native library behind a lazily created singleton. Each public method takes an operation
 * name and a string payload, picks the matching native call by case-insensitive comparison, and
 * returns that call's string result. getInstanceBLNetwork must run before deviceEasyConfig,
 * because it stores the Context that method uses. It also passes the phone's device id and model
 * to the native side once. An op name that matches no branch returns null without calling native
 * code.
 */
package cn.com.broadlink.smarthome;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class BLSmartHomeAPI {

	/**
	 * volatile lets the unsynchronized null check in getInstanceBLNetwork see a reference
	 * published under the lock.
	 */
	private static volatile BLSmartHomeAPI singleton = null;
	private static Context mconContext;

	private BLSmartHomeAPI() {
	}

	public static BLSmartHomeAPI getInstanceBLNetwork(Object pObject) {

		if(singleton == null){

			synchronized(BLSmartHomeAPI.class) {

				// Second check under the lock, so a thread that waited does not build another
				// instance or repeat the native initialization.
				if (singleton != null) return singleton;
				singleton = new BLSmartHomeAPI();
				// pObject must be a Context, or this cast throws ClassCastException.
				mconContext = (Context)pObject;

                /* Pass the device IMEI and model name to the native SDK */
                TelephonyManager	telManager		= (TelephonyManager) ((Context) pObject).getSystemService(Context.TELEPHONY_SERVICE);
                String				text1			= telManager.getDeviceId();
                String				text2			= Build.MODEL;
                BLSmartHomeAPI.sdk_variable_init(text1, text2);
			}
		}

		return singleton;
	}

	static {

		// Runs once, when the class is first initialized, so the library is loaded before any
		// native method below can be called.
		System.loadLibrary("BLSmartHomeAPI");
	}

	private static native void sdk_variable_init(String IMEI, String model);

	/**
	 * The only public native entry point; the others are reached through the op-dispatching
	 * wrappers.
	 */
	public native String sdkInit(String init_string);

	private native String bl_easyconfig(String config_string);

	private native String bl_easyconfig_cancel(String config_string);

	private native String bl_apconfig_query(String config_string);

	private native String bl_apconfig(String config_string);

	private native String bl_device_probe(String msg_string);
	
	private native String bl_device_pair(String msg_string);
	
	private native String bl_device_control(String control);

	private native String bl_rm_control(String config_string);

	public String deviceEasyConfig(String op, String config_string) {

		String result = null;

		if (op.equalsIgnoreCase("ConfigStart")) {

			// hold a multicast lock while the easy-config broadcast runs
			WifiManager			wifiManager				= (WifiManager) mconContext.getSystemService(Context.WIFI_SERVICE);
			// The lock is held just for the duration of the blocking native easy-config call; the
			// cancel branch does not acquire it.
			WifiManager.MulticastLock	multLock				= wifiManager.createMulticastLock("BroadLinkMulticastLock");

			multLock.acquire();
			// call easyconfig
			result = this.bl_easyconfig(config_string);
			multLock.release();
		}
		else if (op.equalsIgnoreCase("ConfigCancel")) {

			// call config cancel
			result = this.bl_easyconfig_cancel(config_string);
		}

		return result;
	}

	public String deviceAPConfig(String op, String config_string) {

		String result = null;

		if (op.equalsIgnoreCase("ScanAPList")) {

			result = this.bl_apconfig_query(config_string);
		}
		else if (op.equalsIgnoreCase("APConfig")) {

			result = this.bl_apconfig(config_string);
		}

		return result;
	}

	public String deviceProbe(String op, String msg_string) {

		String result = null;

		if (op.equalsIgnoreCase("DeviceProbe")) {

			result = this.bl_device_probe(msg_string);
		}

		return result;
	}
	
	public String devicePair(String op, String msg_string) {
		String result = null;

		if (op.equalsIgnoreCase("DevicePair")) {
			// Logs the raw payload at debug level before handing it to native code; the other
			// control branches below do the same.
			Log.d("SDK_TEST", msg_string);
			result = this.bl_device_pair(msg_string);
		}
		
		return result;
	}
	
	public String deviceControl(String op, String msg_string) {
		String result = null;

		if (op.equalsIgnoreCase("dev_passthrough")) {
			Log.d("SDK_TEST", msg_string);
			result = this.bl_device_control(msg_string);
		}
		else if (op.equalsIgnoreCase("RM_Panel_Test")) {
			Log.d("SDK_TEST", msg_string);
			result = this.bl_rm_control(msg_string);
		}

		return result;
	}

}
