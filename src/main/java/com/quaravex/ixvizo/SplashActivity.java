/*
 * Shows an animated splash screen while a background thread searches for lighting devices over
 * UDP, fills the static item lists of ChangeLightingActivity, and then leaves for the next screen.
 * onCreate builds one TransData/Light pair. searchSmartDevice reconfigures that pair twice: first
 * for a broadcast search, then for a query sent to each found device's IP. onStart launches
 * SearchTask, which runs the search under a class-wide lock. The search ends by calling skip()
 * unless onDestroy has already set the destroyed flag. Every send goes through the
 * application-wide SendMsgAsyncTask.
 */
package com.quaravex.ixvizo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.ixvizo.application.IxvizoApplication;
import com.app.ixvizo.dao.Light;
import com.app.ixvizo.model.SmartDevice;
import com.app.ixvizo.model.TransData;
import com.app.ixvizo.util.ModelUtil;
import com.app.ixvizo.util.SendMsgAsyncTask;
import com.app.ixvizo.util.UDPUtil;
import com.app.quaravex.model.Item;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
	/**
	 * Preferences file "config". The editor is kept so that skip() can later reset the "firstuse"
	 * flag.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Thread threadSearch;
	private IxvizoApplication ixvizoApplication;
	private SendMsgAsyncTask sendMsgAsyncTask;
	/**
	 * These three objects are built once in onCreate. searchSmartDevice rewrites the message type
	 * in place and reattaches the parameters to light before each send phase.
	 */
	private TransData.TransDataParameters tp;
	private TransData td;
	private Light light;
	/**
	 * Stays null until the first search reads the device list. SearchTask searches only while it
	 * is null, so once it is set, later starts of this screen run no new search.
	 */
	private List<SmartDevice> mLightList;
	/**
	 * Written on the main thread in onDestroy and read on the search thread at the end of the
	 * search, hence volatile.
	 */
	private volatile boolean destroyed;

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
		// "firstin" is written as false on every launch of this screen.
		editor.putBoolean("firstin", false);
		editor.commit();
		ixvizoApplication = IxvizoApplication.getInstance();
		sendMsgAsyncTask = ixvizoApplication.getSendMsgAsyncTask();

		tp = new TransData.TransDataParameters(1, 55001, 1, 55001, 0,
				new int[] { 8888, 0, 0, 0 }, 1, new int[] { 8888, 0, 0, 0 },
				0x03130000);
		td = new TransData(125, tp);
		light = new Light(td);
		View view_splash = View.inflate(this, R.layout.activity_splash, null);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.activity_splash);
		// All three callbacks are empty. Leaving the screen is driven by the search thread, not by
		// the end of the animation.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		view_splash.setAnimation(animation);
		setContentView(view_splash);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A start begins a new search thread unless one is still running. skip() runs on that
		// thread once the search ends, so this screen finishes itself some seconds after starting.
		if (threadSearch == null || !threadSearch.isAlive()) {
			startThread();
		}
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so that a search still running will see it and will not call
		// skip() on a destroyed screen.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Runs on the search thread, not the UI thread. When "firstuse" is true, the flag is cleared
	 * and the screen just finishes without starting another one. Otherwise IntroductionActivity is
	 * started.
	 */
	protected void skip() {
		Boolean firstuse = sp.getBoolean("firstuse", false);
		if (firstuse) {
			System.out.println("跳转到引导界面");
			editor.putBoolean("firstuse", false);
			editor.commit();
			finish();
		} else {
			System.out.println("跳转到主界面");
			// Build.VERSION.SDK is the API level as a string. For example, "21" parses to 21,
			// which passes the check below, so the zoom transition is applied.
			int version = Integer.valueOf(Build.VERSION.SDK);
			Intent intent = new Intent(this, IntroductionActivity.class);
			startActivity(intent);
			if (version > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
			finish();
		}
	}

	private void startThread() {
		threadSearch = new Thread(new SearchTask());
		threadSearch.start();
	}

	private class SearchTask implements Runnable {
		@Override
		public void run() {
			// Locking on the class object makes searches from separate instances of this screen
			// run one at a time. It also keeps the null check and the search together.
			synchronized (SplashActivity.class) {
				if (mLightList == null) {
					searchSmartDevice();
				}
			}
		}
	}

	public void searchSmartDevice() {

		// The flag is 2 during the broadcast phase and is switched to 1 before the per-device
		// phase further down.
		UDPUtil.setCURRENT_CONTROL_WAY_FLAG(2);

		tp.setUlMsgType(0x02010000);
		td.setLengthTransDataParameters(124, tp);
		light.setTransData(td);
		List<String> ipList = new ArrayList<String>();

		// 广播搜索设备
		ipList.add("255.255.255.255");
		// 25 broadcasts 20 ms apart take about 500 ms. With the 1500 ms wait after them, about 2 s
		// pass before the list is read. An interrupt is only printed, so it does not shorten any
		// wait.
		for (int j = 0; j < 25; j++) {

			sendMsgAsyncTask.send(light.getSendTransDataPacket(new byte[] {}),
					ipList);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Reads whatever list ModelUtil holds after the wait. search_light_items is cleared first,
		// so it ends with only this search's devices.
		mLightList = ModelUtil.getSmartDeviceList();
		if (ChangeLightingActivity.search_light_items.size() > 0) {
			ChangeLightingActivity.search_light_items.clear();
		}
		for (int m = 0; m < mLightList.size(); m++) {
			// Each field is read by index from a fresh getSmartDeviceList() call, while the loop
			// bound comes from mLightList, so both are expected to have the same size and order.
			if (ModelUtil.getSmartDeviceList() != null) {

				Item search_light_item = new Item();
				String aucDesc = ModelUtil.getSmartDeviceList().get(m)
						.getAucDesc();
				String localIP = ModelUtil.getSmartDeviceList().get(m)
						.getLocalIP();
				String localPort = ModelUtil.getSmartDeviceList().get(m)
						.getLocalPort();
				short productClass = ModelUtil.getSmartDeviceList().get(m)
						.getProductClass();
				short productSku = ModelUtil.getSmartDeviceList().get(m)
						.getProductSku();
				short agentFlag = ModelUtil.getSmartDeviceList().get(m)
						.getAgentFlag();
				short sourceType = ModelUtil.getSmartDeviceList().get(m)
						.getSourceType();
				byte[] mac = ModelUtil.getSmartDeviceList().get(m)
						.getObjectMac();
				short objectType = ModelUtil.getSmartDeviceList().get(m)
						.getObjectType();
				int objectIDH = ModelUtil.getSmartDeviceList().get(m)
						.getObjectIDH();
				int objectIDL = ModelUtil.getSmartDeviceList().get(m)
						.getObjectIDL();
				int version = ModelUtil.getSmartDeviceList().get(m)
						.getVersion();

				// Null strings are left unset on the Item. The MAC is copied only when it has at
				// least one byte.
				if (aucDesc != null) {
					search_light_item.setAucDesc(aucDesc);
				}
				if (localIP != null) {
					search_light_item.setLocalIP(localIP);
				}
				if (localPort != null) {
					search_light_item.setLocalPort(localPort);
				}

				search_light_item.setProductClass(productClass);
				search_light_item.setProductSku(productSku);
				search_light_item.setAgentFlag(agentFlag);
				search_light_item.setSourceType(sourceType);
				search_light_item.setObjectType(objectType);
				search_light_item.setObjectIDH(objectIDH);
				search_light_item.setObjectIDL(objectIDL);
				search_light_item.setVersion(version);
				
				if(mac!=null&&mac.length>0){
					search_light_item.setMacAddress(mac);
				}

				ChangeLightingActivity.search_light_items
						.add(search_light_item);
			}
		}

		if (mLightList != null) {
			UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);
			int n = mLightList.size();
			// One target IP per device, in list order, so each device receives the query directly.
			List<String> IPtemp = new ArrayList<String>();
			for (int temp = 0; temp < n; temp++) {
				IPtemp.add(mLightList.get(temp).getLocalIP());
			}
			tp.setUlMsgType(0x030F0000);
			td.setLengthTransDataParameters(124, tp);
			light.setTransData(td);
			// 5 sends 20 ms apart plus the 1500 ms wait add about 1.6 s, so skip() runs roughly
			// 3.6 s after the search starts, plus sending time.
			for (int j = 0; j < 5; j++) {
				sendMsgAsyncTask.send(
						light.getSendTransDataPacket(new byte[] {}), IPtemp);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (ChangeLightingActivity.light_items.size() > 0) {
				ChangeLightingActivity.light_items.clear();
			}

			// Devices whose state is null get no entry, so light_items can be shorter than
			// search_light_items and need not line up with it by index.
			for (int m = 0; m < n; m++) {

				Item item = null;
				if (ModelUtil.getSmartDeviceList().get(m)
						.getSmartDeviceState() != null) {
					item = new Item();
					item.setR(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getRedColor());
					item.setG(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getGreenColo());
					item.setB(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getBlueColor());
					item.setOpenclose(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getSwitch());
					item.setBright_level(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getBright());
					item.setCtemperature_level(ModelUtil.getSmartDeviceList()
							.get(m).getSmartDeviceState().getCct());
					item.setControlMode(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getCtrlType());
					item.setmHue(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getHue());
					item.setmSat(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getSat());
					item.setmSat(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getSat());
					item.setmCx(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getCx());
					item.setmPWM_FREQ(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getPWM_FREQ());
					item.setmPWM_R(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getPWM_R());
					item.setmPWM_G(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getPWM_G());
					item.setmPWM_B(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getPWM_B());
					item.setmPWM_W(ModelUtil.getSmartDeviceList().get(m)
							.getSmartDeviceState().getPWM_W());
					// Unlike the first loop, the MAC, description and IP are copied here without
					// null checks.
					item.setMacAddress(ModelUtil.getSmartDeviceList().get(m)
							.getObjectMac());
					item.setAucDesc(ModelUtil.getSmartDeviceList().get(m)
							.getAucDesc());
					item.setLocalIP(ModelUtil.getSmartDeviceList().get(m)
							.getLocalIP());
					ChangeLightingActivity.light_items.add(item);
				}
			}
		} 
		// This check is the only guard between the end of the search and navigation.
		if (!destroyed) {
			skip();
		}
	
	}

}
