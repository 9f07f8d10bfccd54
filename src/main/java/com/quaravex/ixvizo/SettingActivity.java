/*
 * Shows a settings screen whose rows close it, open the help or about screens, or pop up a Wi-Fi
 * form. When the password is confirmed on a connected Wi-Fi network, a worker thread passes the
 * current SSID, the password and userinfo to easylink for 15 seconds, while the handler shows and
 * later closes a progress dialog. If the form was opened with a network name, a delayed background
 * search sends packets and copies the devices held by ModelUtil into ChangeLightingActivity's
 * static lists. The tp, td and light fields are shared by every packet sent here and are reset
 * before each one.
 */
package com.quaravex.ixvizo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.opple.application.IxvizoApplication;
import com.app.opple.dao.Light;
import com.app.opple.easylink.EasyLink_plus;
import com.app.opple.model.SmartDevice;
import com.app.opple.model.TransData;
import com.app.opple.util.ByteUtil;
import com.app.opple.util.ModelUtil;
import com.app.opple.util.SendMsgAsyncTask;
import com.app.opple.util.ToastUtil;
import com.app.opple.util.UDPUtil;
import com.app.quaravex.model.Item;
import com.app.quaravex.util.QuaravexSharePreferenceUtil;
import com.app.quaravex.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener {
	private LinearLayout helpPart;
	private LinearLayout aboutPart;
	private LinearLayout linkPart;
	private ImageView returnIv;
	/**
	 * After a search this refers to the very list returned by ModelUtil.getSmartDeviceList(), so
	 * it sees any later change to that list.
	 */
	private List<SmartDevice> mSDlist = new ArrayList<SmartDevice>();
	private PopupWindow wifiPopWindow;
	private TextView wifiName;
	private EditText wifiPwd;
	private Button wifiCancelBtn;
	private Button wifiSureBtn;
	/**
	 * lastWifiTime, currWifiTime and spacing hold the timing of the 15 second transmit loop in the
	 * worker thread.
	 */
	private long lastWifiTime;
	private long currWifiTime;
	private long spacing;
	private EasyLink_plus easylink = EasyLink_plus.getInstence();
	/**
	 * ssid and scode are static, are set from the form on the UI thread, and are read by the
	 * worker thread that calls transmitSettings. userinfo is always sent as the bytes of the text
	 * "null".
	 */
	public static String ssid;
	public static String scode;
	public static String userinfo = "null";
	private Context context;
	private ProgressDialog progressDialog;
	private TransData.TransDataParameters tp;
	private TransData td;
	private Light light;
	private IxvizoApplication ixvizoApplication;
	private SendMsgAsyncTask sendMsgAsyncTask;
	/**
	 * Created while the activity is constructed, so messages run on the UI thread. Message 1 shows
	 * the progress dialog and message 2 closes it. The dialog is made on the first message and
	 * then reused.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(SettingActivity.this);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			switch (msg.what) {
			case 1:
				progressDialog.setTitle("连接设备中");
				progressDialog.show();
				break;
			case 2:
				progressDialog.setTitle("连接设备完毕！");
				progressDialog.cancel();
				progressDialog.dismiss();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		context = this;
		// tp is built once with message type 0x3130000. searchSmartDevice later overwrites the
		// type with 0x2010000 or 0x30f0000 before each packet, so this first value lasts only
		// until the first search.
		tp = new TransData.TransDataParameters(1, 0xd6d9, 1, 0xd6d9, 0, new int[] {
				0x22b8, 0, 0, 0 }, 1,

		new int[] { 0x22b8, 0, 0, 0 }, 0x3130000);
		// td wraps tp with 0x7d. searchSmartDevice resets it with 0x7c and the updated tp before
		// it builds each packet.
		td = new TransData(0x7d, tp);

		light = new Light(td);
		ixvizoApplication = IxvizoApplication.getInstance();
		// The sender comes from the application object, so every packet from this screen goes
		// through one shared task.
		sendMsgAsyncTask = ixvizoApplication.getSendMsgAsyncTask();
		init();

	}

	// 初始化
	private void init() {
		returnIv = (ImageView) findViewById(R.id.return_iv);
		linkPart = (LinearLayout) findViewById(R.id.link_part);
		helpPart = (LinearLayout) findViewById(R.id.helping_part);
		aboutPart = (LinearLayout) findViewById(R.id.about_part);
		returnIv.setOnClickListener(this);
		linkPart.setOnClickListener(this);
		helpPart.setOnClickListener(this);
		aboutPart.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// The intent is used only by the help and about rows.
		Intent it = new Intent();
		switch (view.getId()) {
		case R.id.return_iv:
			finish();
			break;
		case R.id.link_part:
			// The name may be null. The dialog then keeps the label it was inflated with, and no
			// search follows the transmit.
			String name1 = WifiUtil.getWifiName();
			initDialog(name1);
			break;
		case R.id.helping_part:
			it.setClass(this, HelpActivity.class);
			startActivity(it);
			break;
		case R.id.about_part:
			it.setClass(this, AboutActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}

	}

	/*
	 * 连接wifi
	 */
	private void initDialog(String name) {
		// A new layout is inflated on every open, while the popup is reused. Setting it as the
		// content makes the field references below point to the newest views.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout mLayout = (RelativeLayout) layoutInflater.inflate(
				R.layout.wifi_dialog, null);
		if (wifiPopWindow == null) {
			wifiPopWindow = new PopupWindow(this);
			wifiPopWindow.setOutsideTouchable(false);
		}

		wifiPopWindow.setFocusable(true);
		wifiPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		wifiPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		wifiPopWindow.setBackgroundDrawable(new BitmapDrawable());
		wifiPopWindow
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		wifiPopWindow.setContentView(mLayout);

		// The popup fills the screen and is anchored at the top, using linkPart's window.
		wifiPopWindow.showAtLocation(linkPart, Gravity.TOP, 0, 0);
		wifiName = (TextView) mLayout.findViewById(R.id.tv_wifi);

		// name is captured when the dialog opens. The confirm handler uses it later to decide on
		// the search, even though ssid is read again at that point.
		if (name != null) {
			wifiName.setText(name);
		}

		wifiPwd = (EditText) mLayout.findViewById(R.id.et_wifi_pwd);
		wifiCancelBtn = (Button) mLayout.findViewById(R.id.btn_wifi_cancel);
		wifiSureBtn = (Button) mLayout.findViewById(R.id.btn_wifi_sure);
		wifiSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toString() on the field's text gives a string and not null, so an empty field is
				// what reaches the toast branch.
				scode = wifiPwd.getText().toString();

				if (scode == null || scode.isEmpty()) {
					ToastUtil.show(context, "请输入WIFI密码", 0);
				} else {
					// ssid is read again at confirm time and may differ from the name that was
					// shown in the dialog.
					ssid = WifiUtil.getWifiName();
					if (WifiUtil.isWifiConnected(context)) {
						wifiPopWindow.dismiss();
						handler.sendEmptyMessage(1);
						new Thread(new Runnable() {

							@Override
							public void run() {
								// getBytes() encodes with the platform default charset.
								byte ssidbyte[] = ssid.getBytes();
								byte scodebyte[] = scode.getBytes();
								byte userinfobyte[] = userinfo.getBytes();

								easylink.transmitSettings(ssidbyte, scodebyte,
										userinfobyte);
								// The loop below spins until 15000 ms have passed since this time,
								// then stops transmitting. For example, starting at 1000 ms, it
								// leaves once the clock reads 16000 or more.
								currWifiTime = System.currentTimeMillis();

								// 延迟15秒後关闭连接

								do {
									lastWifiTime = System.currentTimeMillis();
									spacing = lastWifiTime - currWifiTime;
								} while (spacing < 15 * 1000);

								easylink.stopTransmitting();
							}
						}).start();
						// This runs on the UI thread just after start. The worker thread then
						// writes spacing on each pass of its loop.
						spacing = 0;

						// With no name, the dialog is simply closed after 15 s and no device
						// search is posted.
						if (name == null || name.isEmpty()) {
							handler.sendEmptyMessageDelayed(2, 15 * 1000);
						} else {
							// getSSID must return a non-null value here. On a different network,
							// the cached device list is cleared and searched only when ModelUtil
							// has a list. On the same network, the search runs without clearing,
							// so earlier entries stay.
							if (!QuaravexSharePreferenceUtil.getSSID(context)
									.equals(name)) {
								if (ModelUtil.getSmartDeviceList() != null) {
									ModelUtil.getSmartDeviceList().clear();
									postSearchTask();
								}
							} else {
								// The handler starts a new thread for the search, so
								// searchSmartDevice, with its sleeps, does not run on the
								// handler's own thread.
								postSearchTask();
							}

							// The name is saved only after the comparison above, so the next
							// confirm compares against this network.
							QuaravexSharePreferenceUtil.setSSID(name, context);
						}

					} else {
						ToastUtil.show(context, "请连接WIFI", 0);
					}

				}
			}
		});

		wifiCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Cancel stops any transmission and closes the popup. Messages already queued on
				// the handler are left alone.
				easylink.stopTransmitting();
				wifiPopWindow.dismiss();
			}
		});

	}

	/**
	 * Waits 15 s on the handler, which matches the transmit window, then starts a new thread. That
	 * keeps the sleeps in searchSmartDevice off the UI thread.
	 */
	private void postSearchTask() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new SearchTask()).start();
			}
		}, 15 * 1000);
	}

	/**
	 * Runnable used to run searchSmartDevice on a background thread.
	 */
	public class SearchTask implements Runnable {
		@Override
		public void run() {
			searchSmartDevice();
		}
	}

	/*
	 * EasyLink配置后，广播搜索定位灯命令
	 */
	private void searchSmartDevice() {

		// The flag is 2 while broadcasting and becomes 1 before the per-IP sends further down.
		UDPUtil.setCURRENT_CONTROL_WAY_FLAG(2);

		// i runs from 0 and breaks after sending once i reaches 24, so 25 packets go out 20 ms
		// apart, about 0.5 s in total.
		for (int i = 0;; i++) {
			tp.setUlMsgType(0x2010000);
			td.setLengthTransDataParameters(0x7c, tp);
			light.setTransData(td);
			// Every packet is built with an empty payload, after the message type and length have
			// been set.
			byte[] sender = light.getSendTransDataPacket(new byte[] {});
			List<String> ipList = new ArrayList<String>();
			ipList.add("255.255.255.255");
			sendMsgAsyncTask.send(sender, ipList);
			try {
				Thread.sleep(0x14);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (i >= 24)
				break;
		}
		try {
			// Pauses 1.5 s before reading the device list held by ModelUtil.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 得到当前局域网内的智能设备列表
		mSDlist = ModelUtil.getSmartDeviceList();

		if (mSDlist.size() >= 0) {
			// search_light_items is emptied before it is refilled, so it mirrors only this search.
			ChangeLightingActivity.search_light_items.clear();
		}

		// Each device becomes a new Item. Null strings are left unset, and the MAC is copied only
		// when it has at least one byte.
		for (int i = 0; i < mSDlist.size(); i++) {
			if (ModelUtil.getSmartDeviceList() != null) {
				Item item = new Item();
				String productName = mSDlist.get(i).getAucDesc();// 产品型号
				String IP = mSDlist.get(i).getLocalIP();// IP地址
				String port = mSDlist.get(i).getLocalPort();// 端口号
				short productClass = mSDlist.get(i).getProductClass();// 类别
				short productSku = mSDlist.get(i).getProductSku();// 具体型号
				short agentFlag = mSDlist.get(i).getAgentFlag();// 网关标识
				short sourceType = mSDlist.get(i).getSourceType();
				byte[] macAddress = mSDlist.get(i).getObjectMac();
				// 智能设备类型
				short objectType = mSDlist.get(i).getObjectType();

				int objectIDH = mSDlist.get(i).getObjectIDH();
				int objectIDL = mSDlist.get(i).getObjectIDL();
				int versions = ModelUtil.getSmartDeviceList().get(i).getVersion();

				if (productName != null)
					item.setAucDesc(productName);
				if (IP != null)
					item.setLocalIP(IP);
				if (port != null)
					item.setLocalPort(port);
				item.setProductClass(productClass);
				item.setProductSku(productSku);
				item.setAgentFlag(agentFlag);
				item.setSourceType(sourceType);
				item.setObjectType(objectType);
				item.setObjectIDH(objectIDH);
				item.setObjectIDL(objectIDL);
				item.setVersion(versions);

				if (macAddress != null && macAddress.length != 0)
					item.setMacAddress(macAddress);
				ChangeLightingActivity.search_light_items.add(item);
			}
		}

		if (mSDlist != null) {
			int n = mSDlist.size();
			// Switches the flag back before sending to the collected addresses.
			UDPUtil.setCURRENT_CONTROL_WAY_FLAG(1);

			List<String> IPtemp = new ArrayList<String>();

			for (int temp = 0; temp < n; temp++) {
				IPtemp.add(mSDlist.get(temp).getLocalIP());
			}

			// Sends 5 packets of type 0x30f0000 to the list of found IPs, 20 ms apart, then waits
			// 1.5 s before reading each device's state.
			for (int i = 0; i < 5; i++) {
				tp.setUlMsgType(0x30f0000);
				td.setLengthTransDataParameters(0x7c, tp);
				light.setTransData(td);
				byte[] sender = light.getSendTransDataPacket(new byte[] {});
				sendMsgAsyncTask.send(sender, IPtemp);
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
			// light_items is rebuilt only from devices with a non-null state. It can therefore be
			// shorter than search_light_items. For example, with three devices and no state on the
			// middle one, it holds two items.
			if (ChangeLightingActivity.light_items.size() >= 0) {
				ChangeLightingActivity.light_items.clear();
			}

			// Copies colour, switch, brightness, colour temperature, control mode, hue,
			// saturation, cx, the PWM values, MAC, description and IP from each device's state.
			for (int i = 0; i < n; i++) {
				if (ModelUtil.getSmartDeviceList().get(i).getSmartDeviceState() != null) {
					Item basic = new Item();

					basic.setR(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getRedColor());
					basic.setG(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getGreenColo());
					basic.setB(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getBlueColor());
					basic.setOpenclose(ModelUtil.getSmartDeviceList()
							.get(i).getSmartDeviceState().getSwitch());
					basic.setBright_level(ModelUtil
							.getSmartDeviceList().get(i).getSmartDeviceState()
							.getBright());
					basic.setCtemperature_level(ModelUtil
							.getSmartDeviceList().get(i).getSmartDeviceState()
							.getCct());
					basic.setControlMode(ModelUtil.getSmartDeviceList()
							.get(i).getSmartDeviceState().getCtrlType());
					basic.setmHue(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getHue());
					basic.setmSat(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getSat());

					basic.setmSat(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getSat());
					basic.setmCx(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getCx());
					basic.setmPWM_FREQ(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getPWM_FREQ());
					basic.setmPWM_R(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getPWM_R());
					basic.setmPWM_G(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getPWM_G());
					basic.setmPWM_B(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getPWM_B());
					basic.setmPWM_W(ModelUtil.getSmartDeviceList().get(i)
							.getSmartDeviceState().getPWM_W());

					basic.setMacAddress(ModelUtil.getSmartDeviceList().get(i)
							.getObjectMac());
					basic.setAucDesc(ModelUtil.getSmartDeviceList().get(i)
							.getAucDesc());
					basic.setLocalIP(ModelUtil.getSmartDeviceList().get(i)
							.getLocalIP());
					ChangeLightingActivity.light_items.add(basic);
				}
			}
			// The status cache is filled only when currListItem is null or empty, so an existing
			// list is kept.
			if (ChangeLightingActivity.currListItem != null
					&& ChangeLightingActivity.currListItem.size() == 0
					|| ChangeLightingActivity.currListItem == null) {
				cacheSearchListStatus();
			}
		}
		// Closes the progress dialog that was opened when the transmit started.
		handler.sendEmptyMessage(2);

	}

	/**
	 * Appends one Item per searched device to currListItem. Devices without a read state get
	 * defaults: colour 255,0,0, colour temperature 4000, brightness 125, switched on, control mode
	 * 0, plus the MAC, IP and description from search_light_items.
	 */
	private void cacheSearchListStatus() {
		if (ChangeLightingActivity.search_light_items != null
				&& ChangeLightingActivity.search_light_items.size() > 0) {
			// light_items keeps search order and only skips stateless devices. Equal sizes
			// therefore mean nothing was skipped, and items at the same index belong to the same
			// device.
			if (ChangeLightingActivity.light_items.size() == ChangeLightingActivity.search_light_items
					.size()) {

				for (int i = 0; i < ChangeLightingActivity.search_light_items
						.size(); i++) {
					if (ChangeLightingActivity.light_items.get(i) != null) {
						ChangeLightingActivity.currListItem
								.add(ChangeLightingActivity.light_items.get(i));
					} else {
						Item state = new Item();
						state.setR((short) 255);
						state.setG((short) 0);
						state.setB((short) 0);
						state.setCtemperature_level((short) 4000);
						state.setBright_level((short) 125);
						state.setOpenclose((byte) 1);
						state.setControlMode((byte) 0);
						state.setMacAddress(ChangeLightingActivity.search_light_items
								.get(i).getMacAddress());
						state.setLocalIP(ChangeLightingActivity.search_light_items
								.get(i).getLocalIP());
						state.setAucDesc(ChangeLightingActivity.search_light_items
								.get(i).getAucDesc());
						ChangeLightingActivity.currListItem.add(state);
					}
				}
			} else {
				for (int i = 0; i < ChangeLightingActivity.search_light_items
						.size(); i++) {
					Item state = new Item();
					state.setR((short) 255);
					state.setG((short) 0);
					state.setB((short) 0);
					state.setCtemperature_level((short) 4000);
					state.setBright_level((short) 125);
					state.setOpenclose((byte) 1);
					state.setControlMode((byte) 0);
					state.setMacAddress(ChangeLightingActivity.search_light_items
							.get(i).getMacAddress());
					state.setLocalIP(ChangeLightingActivity.search_light_items
							.get(i).getLocalIP());
					state.setAucDesc(ChangeLightingActivity.search_light_items
							.get(i).getAucDesc());
					ChangeLightingActivity.currListItem.add(state);
				}

				// Each default entry is replaced by the light_items entry whose MAC string
				// matches. For example, with searched A, B and C and states for A and C, entries A
				// and C are replaced and B keeps its defaults.
				for (int i = 0; i < ChangeLightingActivity.currListItem.size(); i++) {
					for (int j = 0; j < ChangeLightingActivity.light_items
							.size(); j++) {
						String min1 = ByteUtil
								.byteToMacAddrString(ChangeLightingActivity.currListItem
										.get(i).getMacAddress(), 0);
						String min2 = ByteUtil
								.byteToMacAddrString(ChangeLightingActivity.light_items
										.get(j).getMacAddress(), 0);
						if (ChangeLightingActivity.light_items.get(j) != null) {
							if (min2.equals(min1)) {
								ChangeLightingActivity.currListItem.set(i,
										ChangeLightingActivity.light_items
												.get(j));

							}
						}
					}
				}
			}
		}
	}
}
