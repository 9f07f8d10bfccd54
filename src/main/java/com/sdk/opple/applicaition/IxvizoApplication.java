/*
 * Application subclass that, once onCreate has run, holds process-wide handles in static fields:
 * an OkHttp client, the Bluetooth, NFC and telephony services, a preferences helper, the current
 * and legacy database managers, the local broadcast manager and a shared thread pool. onCreate
 * builds them in a fixed order: HTTP client, then WifiService and the hardware adapters, then
 * local storage, then the crash handler. stopServ is the shutdown path: it persists scenes, the
 * transaction counter and the database, then disconnects BLE devices.
 */
package com.sdk.opple.applicaition;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.sdk.opple.wifi.adapter.DeviceManger;
import com.sdk.opple.wifi.adapter.IFTTTManger;
import com.sdk.opple.wifi.adapter.PublicMessageManger;
import com.sdk.opple.wifi.adapter.SceneManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.datebase.DBManager;
import com.sdk.opple.wifi.datebase.DBManager_Old;
import com.sdk.opple.wifi.device.BLE.BaseBLEDevice;
import com.sdk.opple.wifi.device.BaseDevice;
import com.sdk.opple.wifi.excep.CrashHandler;
import com.sdk.opple.wifi.service.WifiService;
import com.sdk.opple.wifi.util.SharePreferenceUtil;
import com.renvinix.znlib.common.ActivityStackControlUtil;
import com.renvinix.znlib.common.MyApplication;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IxvizoApplication extends MyApplication {



	/**
	 * Set only in initServ on API 18 and above, so it stays null on older releases.
	 */
	public static BluetoothAdapter BLEadapter;
	private static OkHttpClient okclient;
	public static TelephonyManager telManager;
	public static NfcAdapter nfcAdapter;
	private static SharePreferenceUtil SPU;
	private static DBManager DBM;

	private static DBManager_Old DBM_Old;

	private static IxvizoApplication mApplication;

	private static LocalBroadcastManager localBroadcastManager;
	private static ExecutorService OPThreadPool=Executors.newFixedThreadPool(20);

	private Intent serviceIntent;



	/**
	 * These getters return null until onCreate has run, or for SPU, DBM and the broadcast manager,
	 * until InitLocal has run.
	 */
	public static synchronized IxvizoApplication getInstance() {
		return mApplication;
	}

	public static synchronized DBManager getDBM() {
		return DBM;
	}

	public static synchronized LocalBroadcastManager getLocalBroadManger(){
		return localBroadcastManager;
	}

	public static synchronized SharePreferenceUtil getSPU(){
		return 	SPU;
	}

	public static OkHttpClient getOkclient() {
		return okclient;
	}

	public static void setOkclient(OkHttpClient okclient) {
		IxvizoApplication.okclient = okclient;
	}


	@Override
	public void onCreate() {
		super.onCreate();


		// Assigned before any initializer runs, so getInstance already returns this object for the
		// rest of onCreate.
		mApplication = this;

		InitHttp();
		initServ();
		InitLocal();

		CrashHandler.getInstance().init(getApplicationContext(),this);


	}

	public static ExecutorService getThreadPool(){
		return OPThreadPool;
	}

	private void initServ(){

		serviceIntent = new Intent(this, WifiService.class);
		startService(serviceIntent);

		if (android.os.Build.VERSION.SDK_INT >= 18) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			IxvizoApplication.BLEadapter = bluetoothManager.getAdapter();

		}

		NfcManager nfcmanager= (NfcManager) this.getSystemService(NFC_SERVICE);
		// getDefaultAdapter returns null on hardware without NFC, so nfcAdapter may be null.
		nfcAdapter=nfcmanager.getDefaultAdapter();

		telManager= (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);


	}

	public void stopServ(){

		SceneManger. WriteSceneFile();

		if(serviceIntent!=null)
			stopService(serviceIntent);
		if(IxvizoApplication.getSPU()!=null)
			IxvizoApplication.getSPU().setTransNum(TransManger.GetTransNum());
		if (DBM!=null){
			DBM.WriteDataBase();
			// After this the static DBM still refers to the closed manager, because getDBM does
			// not reset it.
			DBM.closeDB();
		}

		List<BaseDevice> list= DeviceManger.getBLEList();
		// The cast requires every entry that getBLEList selects to be a BaseBLEDevice.
		for(int i=0;i<list.size();i++){

			((BaseBLEDevice)list.get(i)).SEND_DISCONNECT();
		}

	}

	void InitHttp() {
		// Connect, read and write timeouts are each 10 000 ms, and cookies are handled by
		// CookiesManager.
		okclient = new OkHttpClient.Builder()
				.connectTimeout(10000L, TimeUnit.MILLISECONDS)
				.readTimeout(10000L, TimeUnit.MILLISECONDS)
				.writeTimeout(10000L, TimeUnit.MILLISECONDS)
				.cookieJar(new CookiesManager())
				.build();
	}
	void InitLocal(){

		SPU=new SharePreferenceUtil(this, "IXVIZO_SP");

		// Counts launches: each onCreate adds one to the stored open count.
		SPU.setOpenTimes(SPU.getOpenTimes()+1);

		SPU.setLogSwitch(true);


		DBM=new DBManager(this);
		DBM_Old=new DBManager_Old(this);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		// First launch only: load the current database, migrate the legacy database's records into
		// it with TransOldDB, write the result, and clear the flag so the migration does not
		// repeat.
		if(SPU.getFirst()){

			DBM.ReadDataBase();
			DBM_Old=new DBManager_Old(IxvizoApplication.this);
			DBManager.TransOldDB(DBM_Old.ReadDataBase());
			DBM.WriteDataBase();
			SPU.setFirstopen(false);
		}else {
			DBM.ReadDataBase();
		}

		String token= SPU.getPWDcloudString();
		// A stored cloud token is accepted only at exactly 40 characters. Any other length logs
		// out and skips loading scenes, the transaction counter and IFTTT rules.
		if(token.length()!=40){

			PublicMessageManger.Logout();

		}else {
			SceneManger.ReadSceneFile();
			TransManger.SetTransNum(SPU.getTransNum());
			IFTTTManger.ReadIFTLocal();
		}

	}


	public static void StopWholeAPP(){
		// Finishes the tracked activities, then ends the process with status 0. stopServ is not
		// called on this path, so nothing is persisted here.
		ActivityStackControlUtil.finishProgram();
		System.exit(0);
	}


}
