/*
 * Shows the devices held by DeviceManger for the current room as a pull-to-refresh list, with a
 * room picker popup and scan and add buttons in the title bar. Each action goes through
 * sendSynchCmd with an integer tag. The results come back through cmdCallBack, onFail or
 * onTimeout, which redraw the list or open a device control screen. The deleteMac and
 * lastDevicesPostion fields carry state from a list gesture to its later callback. Subclasses
 * supply the adapter and can take over item clicks and responses through the three abstract hooks.
 */
package com.renvinix.ixvizo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.cons.HttpCallBackTag;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.VerifyUser;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.helper.LogAnaHelper;
import com.ui.helper.Util;
import com.renvinix.ixvizo.MainActivity;
import com.renvinix.ixvizo.activity.conlight.ActivityLightSet;
import com.renvinix.ixvizo.activity.conlight.ActivitySetBright;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;
import com.renvinix.ixvizo.activity.conlight.ActivitySetCt;
import com.renvinix.ixvizo.activity.conlight.ActivitySetMusic;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.renvinix.ixvizo.activity.link.AddDevice;
import com.renvinix.ixvizo.activity.room.ManagementRoomActivity;
import com.renvinix.ixvizo.activity.room.item.UIRoom;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.ixvizo.activity.room.util.DimensionConvert;
import com.renvinix.ixvizo.activity.room.view.PageRecycleView;
import com.renvinix.ixvizo.activity.room.view.SpinerPopWindowGridRc;
import com.renvinix.ixvizo.adapter.DeviceAdapter;
import com.renvinix.ixvizo.broad.RefreshBroadcastReceiver;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.ixvizo.util.BleHelper;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.znlib.common.ActivityStackControlUtil;
import com.renvinix.znlib.common.MyApplication;
import com.renvinix.znlib.common.MyLogger;
import com.renvinix.znlib.common.MyToast;
import com.renvinix.znlib.view_activity.CaptureActivity;
import com.renvinix.znlib.widget.TitleView;
import com.renvinix.znlib.widget.pull_refresh_layout.PullRefreshLayout;

import java.util.Collections;
import java.util.Comparator;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiSpeakerLight_1003;
import sdk.macro.BroadcastMacro;
import sdk.manger.DeviceManger;
import sdk.manger.PublicMessageManger;
import sdk.model.ScanResult;
import sdk.util.NetUtil;
import sdk.util.ScanQRCodeUtil;

public abstract  class Fragment_lights extends BaseBleFragment implements
		PullRefreshLayout.OnRefreshListener {
	MyLogger logger = MyLogger.getLogger("Fragment_lights");
	protected TextView mTitleTxt;
	protected TitleView mTitleBar;
	/**
	 * Request code used to launch the QR scanner; onActivityResult only handles scan results that
	 * come back with this code.
	 */
	private static final int reqCode = 100;
	private PullRefreshLayout mSwipeLayout;
	private SpinerPopWindowGridRc mSpinerPopWindowGridRc;

	/**
	 * Suffix that setTitleContent appends to the room name while NetUtil reports no network.
	 */
	private static final String NET_TIP = "(未连接云)";

	private PageRecycleView.PageAdapter mPageAdapter;
	private LinearLayout mNoDevice;
	private BleHelper bleHelper;

	protected ListView mLgtListView;
	/**
	 * The item handlers index mDeviceAdp.getDatas() by ListView position, so the adapter a
	 * subclass supplies must keep its rows in list order.
	 */
	protected DeviceAdapter mDeviceAdp;


	@Override
	public void initView() {
		setContentView(R.layout.fragment_lights);
		mLgtListView = (ListView) findViewById(R.id.lgt_list);
		mSwipeLayout = (PullRefreshLayout) findViewById(R.id.id_swipe);
		mSwipeLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.main_color));

		mNoDevice = (LinearLayout) findViewById(R.id.no_device);
		mTitleBar = (TitleView) findViewById(R.id.title);
	}

	@Override
	public void initTitleBar() {
		// The camera permission is requested on every tap. The scanner opens only when the
		// permission is granted; otherwise a single-button dialog asks the user to enable it.
		setLeftButtonClick(R.drawable.scan_share, (v) -> {
			RxPermissions rxPermissions = new RxPermissions(getActivity());
			rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
				if (granted) {
					Intent intent = new Intent(getContext(), CaptureActivity.class);
					startActivityForResult(intent,reqCode);
				} else {
					SingleButtonRed sb = new SingleButtonRed(getActivity(),"请开启摄像头权限");
					sb.show();
				}
			});
		});

		// Fetches the link list for the current app type through sendSynchCmd. When that command
		// succeeds, the DialogTxt success event calls addDeviceSuccess.
		setRightButtonClick(R.drawable.add,v->{
			int apptype = IxvizoBoxApplication.getInstance().getAppType();
			DialogTxt txt = new DialogTxt();
			txt.setSuccessEvent(()->{
				addDeviceSuccess();
			});
			sendSynchCmd((callback)-> new LinkManager().getLinkList(apptype, callback), HttpCallBackTag.Common_Callback,true,txt);
			LogAnaHelper.print(R.string.log_click_add_device);
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls the SEARCH branch directly without a network request: it sorts, stops the refresh
		// spinner and redraws. The null bundle is harmless because that branch never reads it.
		cmdCallBack(SEARCH, null);
	}

	@Override
	public void initData() {
		super.initData();


		if (((MainActivity)(getActivity())).newDev()) {
			logger.debug("SyncDevice onSucess:");
			// Data-change tag 11 is routed by dataChangeHander to syncDev, so a new device
			// triggers a device sync.
			sendDataChangeBroadcast(11, null);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastMacro.WIFI_BROADCAST_ACTIVEREPORT);
		// Active-report broadcasts redraw the list through receiver. The receiver is registered
		// here and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
		bleHelper = new BleHelper(getContext());
		// initEvent dereferences mTitleTxt, so this assignment must already have run when
		// initEvent is called.
		mTitleTxt = mTitleBar.getTitleTxt();
		mTitleTxt.setText(PublicRoomManager.getInstance().getCurrentRoom()
				.getRoom().getRoomname());
		setTextImage(mTitleTxt, R.drawable.spiner_down);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mLgtListView.setFocusable(false);
		mSwipeLayout.setOnRefreshListener(this);
		mLgtListView.setOnItemClickListener((parent, view, position, id)->{
			mPosition = position;
			BaseDevice sDev = (BaseDevice) mDeviceAdp.getDatas().get(position);
			lastDevicesPostion = position;
			LogAnaHelper.print(R.string.log_click_device,sDev.getClassSKU(),sDev.getAucDesc());

			// If a BLE device is tapped while Bluetooth is off, the user is asked to enable it. On
			// success the click is replayed on lastDevicesPostion, which now takes the else
			// branch.
			if (sDev instanceof BaseBLEDevice && !bleHelper.isOpenBluetooth()) {
				bleHelper.isOpenBluetooth(new BleHelper.BleCallback() {
					@Override
					public void success() {
						mLgtListView.performItemClick(null,lastDevicesPostion, 0l);
					}
				});
			}else{
				// Any of these three checks can stop the click: a device that fails the friend
				// check, a refresh in progress, or a subclass hook that returns true. Each one
				// ends the click before the state query.
				if (!VerifyUser.verifyDeviceIsFriend(this, sDev)) return;
				if (mSwipeLayout.isRefreshing()) {
					return;
				}

				if (extOnItemClick(position)) return ;

				DialogTxt txt = new DialogTxt();
				txt.setLoadingTxt(R.string.device_dialog_clickstart);
				txt.setTimeoutTxt(R.string.device_dialog_clicktimeout);
				// Fail statuses 34 and 35 get their own messages. Only 34 also runs the fail
				// event, which casts the device to WifiSpeakerLight_1003, so that status is only
				// expected from that device type.
				txt.addFailStatus(34,R.string.speed_light_no_bind);
				txt.addFailStatus(35,R.string.speed_light_binding);
				txt.setFailEvent((status)->{
					if (status == 34) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String url = Uri.parse(((WifiSpeakerLight_1003)sDev).getUrl()).toString();
						intent.setData(Uri
								.parse("tencentxw://device/bind?data=" + Base64.encodeToString(url.getBytes(),
										Base64.DEFAULT)));
						// Opens the bind URI, which carries the Base64 of the device URL, if some
						// app can handle it. Otherwise it opens a fixed web page.
						if (intent.resolveActivity(getActivity().getPackageManager())!=null) {
							startActivity(intent);
						}else {
							Intent intent2 = new Intent();
							intent2.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri
									.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.xiaowei&channel=0002160650432d595942&fromcase=60001#opened");
							intent2.setData(content_url);
							startActivity(intent2);
						}
					}
					return ;
				});
				// The SEARCH_STATE branch of cmdCallBack reads "sku" and "mac" from its bundle to
				// choose and open the control screen.
				final Bundle params = new Bundle();
				params.putInt("sku", sDev.getClassSKU());
				params.putByteArray("mac", ((BaseDevice) mDeviceAdp.getDatas().get(position)).getMac());
				sendSynchCmd(new RunActionSynch() {
					@Override
					public void run( IWifiMsgCallback callback) throws Exception {
						sDev.SEND_QUERYDEVICESTATE(callback);
					}
				}, SEARCH_STATE, true, txt, params);
			}
		});
		mLgtListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returns true on every path, so a long press never also fires the click
						// handler. The return happens before any action while refreshing or when
						// the row is not pressed.
						if (mSwipeLayout.isRefreshing()) {
							return true;
						}
						if (view.isPressed()) {
							try {
								// Kept in a field because the tag 512 branch of cmdCallBack needs
								// the MAC after the remove command completes.
								deleteMac =  ((BaseDevice) mDeviceAdp.getDatas().get(position)).getMac();
								BaseDevice deleteDevice;
								deleteDevice = DeviceManger.getDeviceByMac(deleteMac);
								LogAnaHelper.print(R.string.log_del_device,deleteDevice.getIDL());
								DialogTxt dialogTxt = new DialogTxt(R.string.deletedevice_dialog_ing,
										R.string.deletedevice_dialog_fail,
										R.string.deletedevice_dialog_fail,
										R.string.deletedevice_dialog_start);
								dialogTxt.setConfirm(true);

								// Tag 512 must match the literal case 512 in cmdCallBack, which
								// clears the cache entry and ends the program.
								sendSynchCmd((callback)->{
									deleteDevice.SEND_REMOVEDEVICE(callback);
								},512,true,dialogTxt);
							} catch (Exception e) {
							}
						}
						return true;
					}
				});
		// The popup is created at the display width but re-sized to the title bar each time it
		// opens. Its footer action closes it and opens room management.
		mSpinerPopWindowGridRc = new SpinerPopWindowGridRc(getActivity(),
				getActivity().getWindowManager().getDefaultDisplay().getWidth(), ()->{
						mSpinerPopWindowGridRc.dismiss();
						forward(ManagementRoomActivity.class);
		});
		mSpinerPopWindowGridRc.setOnRecyclerViewListener((myAdapter,position)->{
				// Marks only the tapped room as checked and makes it current, then redraws so the
				// title and list follow the new room.
				for (int i = 0; i < PublicRoomManager.getInstance()
						.getUIRoomList().size(); i++) {
					UIRoom mUIRoom = (UIRoom) PublicRoomManager.getInstance()
							.getUIRoomList().get(i);
					if (i == position) {
						PublicRoomManager.getInstance().setCurrentRoom(
								mUIRoom);
					}
					mUIRoom.setChecked(i == position);
				}
				mPageAdapter = myAdapter;
				mPageAdapter.notifyDataSetChanged();
				mSpinerPopWindowGridRc.dismiss();
				drawView();
		});
		// Closing the popup by any route restores the down arrow and full window alpha, undoing
		// the title click below.
		mSpinerPopWindowGridRc.setOnDismissListener(()->{
				setTextImage(mTitleTxt, R.drawable.spiner_down);
				changeBackGroundAlpha(1f);
		});
		mTitleTxt.setOnClickListener((v)->{
				setTextImage(mTitleTxt, R.drawable.spiner_up);
				mSpinerPopWindowGridRc.setWidth(mTitleBar.getWidth());
				mSpinerPopWindowGridRc.showAsDropDown(mTitleBar);
				changeBackGroundAlpha(0.8f);
		});
	}


	/**
	 * The default is to open AddDevice; subclasses may override what follows a successful
	 * link-list fetch.
	 */
	protected void addDeviceSuccess(){
		forward(AddDevice.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
	}

	/**
	 * Same request as syncDev. It differs only in its loading text and in not passing the third
	 * sendSynchCmd flag.
	 */
	private void searchDevs() {
		setLoadingText(R.string.tip_loading);
		sendSynchCmd(new RunActionSynch() {
			@Override public void run(IWifiMsgCallback callback) throws Exception {
				PublicMessageManger.SEND_REFRESHDEVICE(callback);
			}
		},SEARCH);

	}

	private void syncDev() {
		setLoadingText(R.string.tip_sync_dev_ing);
		sendSynchCmd(new RunActionSynch() {
			@Override public void run(IWifiMsgCallback callback) throws Exception {
				PublicMessageManger.SEND_REFRESHDEVICE(callback);
			}
		},SEARCH,true);
	}

	@Override
	protected void cmdCallBack(int tag) {
		super.cmdCallBack(tag);
		switch (tag) {
		case SEARCH:
			mSwipeLayout.setRefreshing(false);
			drawView();
			// Schedules one more redraw 3000 ms later, replacing any redraw already pending.
			drawAtDelayFiveSec(3000);
		default:
			break;
		}
	}

	/***
	 * receive the QR code scan result
	 * ***/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case reqCode:
			if (resultCode == Activity.RESULT_OK) {
				final DialogTxt scanDialogTxt = new DialogTxt(
						R.string.scan_dialog_scaning,
						R.string.scan_dialog_failtimeout,R.string.scan_dialog_failtimeout);
				// Maps status codes from the QR parse to specific messages. Codes not listed fall
				// back to the generic fail text.
				scanDialogTxt.addFailStatus(2,R.string.scan_dialog_qrillegal);
				scanDialogTxt.addFailStatus(3,R.string.scan_dialog_oldversioncode);
				scanDialogTxt.addFailStatus(12,R.string.scan_dialog_codetimeout);
				scanDialogTxt.addFailStatus(1,R.string.scan_dialog_failtimeout);
				scanDialogTxt.addFailStatus(9,R.string.scan_dialog_failinlist);
				scanDialogTxt.addFailStatus(13,R.string.scan_dialog_downloadlight);
				scanDialogTxt.addFailStatus(14,R.string.scan_dialog_downloadhome);

				scanDialogTxt.addFailStatus(19,R.string.scan_dialog_sameshare);

				// The scanner returns its decoded text in the "deviceinfo" extra. The
				// SHARE_DATA_OBTAIN branch of cmdCallBack receives the parsed result.
				final String datas = data.getStringExtra("deviceinfo");
				logger.debug("qrcode data:" + datas);
				sendSynchCmd(new RunActionSynch() {
					@Override public void run(IWifiMsgCallback callback) throws Exception {
						ScanQRCodeUtil.GetDataFromQRCode(datas, callback);
					}
				},SHARE_DATA_OBTAIN,true,scanDialogTxt);
			}else if(resultCode == 120){
				MyToast.showShort(R.string.scan_tip_camera_problem_or_occupied);
			}
			break;

		}
		// The base class sees every activity result, including scan results already handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}


	// 实现接口回调处理消息
	@Override
	public void cmdCallBack(int tag, Bundle b) {
		super.cmdCallBack(tag, b);
		switch (tag) {

		case SEARCH:
			// Sorting before drawView lets the adapter built in extInitAdapter see devices ordered
			// by description.
			sortSmartList();
			mSwipeLayout.setRefreshing(false);
			drawView();
			drawAtDelayFiveSec(3000);
			break;



		case SEARCH_STATE:
			sortSmartList();
			drawView();
			// The forwarded bundle carries only the MAC, not the SKU.
			Bundle b1 = new Bundle();
			b1.putByteArray("mac", b.getByteArray("mac"));
			int classSKU = b.getInt("sku");
			// When no subclass claims the response, an SKU with its own class opens that class.
			// Otherwise the control method picks the screen: for example, method 7 opens
			// ActivitySetCt, and an unlisted method such as 2 opens ActivityLightSet.
			if (!extResponseCall(tag, b)) {
                Class<?> forClass = SKUClass.searchClass(classSKU);
                if (forClass != null) {
                    forward(forClass, b1);
                } else {
                    int method = SKUClass.searchControlMethod(classSKU);
                    switch (method) {
                        case 15:
                            forward(ActivitySetColor.class, b1);
                            break;
                        case 3:
                            forward(ActivitySetBright.class, b1);
                            break;
                        case 7:
                            forward(ActivitySetCt.class, b1);
                            break;
                        case 1:
                            forward(ActivitySetSwitch.class, b1);
                            break;
						case 31:
							forward(ActivitySetMusic.class, b1);
							break;
                        default:
                            forward(ActivityLightSet.class, b1);
                            break;
                    }
                }
            }
			break;
		case SHARE_DATA_OBTAIN:
			byte[] data = b.getByteArray("data");
			ScanResult result = ScanQRCodeUtil.getScanresultFromData(data);
			logger.debug("result:" + result);
			// Only message types 1 and 3 redraw; any other parsed type leaves the view unchanged.
			if (result.msgtype == 1) {
				drawView();
			} else if (result.msgtype == 3) {
				drawView();
			}
			break;
			case  CONNECT_DEVICE:
				drawView();
				break;
		case SOCKET_ATATUS:
			// Sends data-change tag 4, which dataChangeHander handles by sorting and redrawing.
			sendDataChangeBroadcast(4, null);
			break;
			case 512:
				// The MAC's hex string is the cache key. An empty string skips the removal, but
				// the broadcast and finishProgram still run.
				String macStr = Util.toHexString(deleteMac);
				if (!TextUtils.isEmpty(macStr)) {
					MyApplication.mCache.remove(macStr);
				}
				sendDataChangeBroadcast(4, null);
				ActivityStackControlUtil.finishProgram(0);
				break;

		default:
			break;
		}
	}


	private byte[] deleteMac;
	@Override
	public void onTimeout(int tag) {
		super.onTimeout(tag);
		if (SEARCH_STATE == tag || CONNECT_DEVICE == tag) {
			LogAnaHelper.print(R.string.log_enter_device_timeout);
			drawView();
		}else if(SOCKET_ATATUS == tag){
			sendDataChangeBroadcast(4, null);
		}else {
			mSwipeLayout.setRefreshing(false);
			drawView();
		}
	}

	@Override
	public void onFail(int tag, Bundle b) {
		super.onFail(tag, b);
		if (SEARCH_STATE == tag || CONNECT_DEVICE == tag) {
			drawView();
		}else if(SOCKET_ATATUS == tag ){
			sendDataChangeBroadcast(4, null);
		}else {
			mSwipeLayout.setRefreshing(false);
			drawView();
		}
	}

	private void drawView() {
		// The title is refreshed on every draw so the offline suffix and background colour follow
		// the current network state.
		setTitleContent();
		if (DeviceManger.getDeviceList().isEmpty()) {
			mNoDevice.setVisibility(View.VISIBLE);
			mLgtListView.setVisibility(View.GONE);

		} else {
			for (BaseDevice sd : DeviceManger.getDeviceList()) {
				logger.debug(sd.getAucDesc() + " 是否在线:" + sd.getIsConnect()
						+ " 是否分享：" + sd.isShared());
			}

			mNoDevice.setVisibility(View.GONE);
			mLgtListView.setVisibility(View.VISIBLE);
			// The list itself is only rebuilt by the subclass through extInitAdapter; this method
			// just toggles which view is visible.
			extInitAdapter();
		}

	}

	@Override
	public void dataChangeHander(int tag, Bundle b) {
		super.dataChangeHander(tag, b);
		// Tag 11 syncs, tag 2 searches and tag 4 re-sorts and redraws. Tag 268435465 reloads the
		// room popup and title before redrawing.
		switch (tag) {

			case 11:
				syncDev();
				break;
			case 2:
				searchDevs();
				break;
			case 4:
				LogAnaHelper.print(R.string.log_refresh);
				sortSmartList();
				drawView();
				break;
			case 268435465:
				if (mSpinerPopWindowGridRc != null) {
					mSpinerPopWindowGridRc.reload();
				}
				setTitleContent();
				drawView();
				break;
			default:
				break;
		}
	}

	private void drawAtDelayFiveSec(int sec) {
		// Removing every pending callback and message first means repeated calls leave at most one
		// pending redraw. The argument is a delay in milliseconds.
		myHander.removeCallbacksAndMessages(null);
		myHander.postDelayed(new Runnable() {

			@Override
			public void run() {
				drawView();
				logger.debug("定时渲染");
			}
		}, sec);

	}

	/**
	 * Created when the field initialises, so its runnables run on the thread that constructed the
	 * fragment.
	 */
	private Handler myHander = new Handler();
	private void sortSmartList() {
		// Sorts DeviceManger's list in place, so every other reader of that list also sees the new
		// order.
		Collections.sort(DeviceManger.getDeviceList(), sort);
	}

	class Sort implements Comparator<BaseDevice> {

		@Override
		public int compare(BaseDevice o1, BaseDevice o2) {
			// Uses String.compareTo, which is case-sensitive: "Lamp" sorts before "lamp", and
			// every capital letter sorts before every lowercase one.
			return o1.getAucDesc().compareTo(o2.getAucDesc());
		}

	}

	Sort sort = new Sort();
	/**
	 * Starts at -1 and is set to the tapped position on each item click.
	 */
	int mPosition = -1;
	RefreshBroadcastReceiver receiver = new RefreshBroadcastReceiver() {

		@Override
		public void handler(byte[] mac) {
			drawView();
		}
	};

	/**
	 * These tags pair each sendSynchCmd call with its branch in cmdCallBack, onFail and onTimeout,
	 * so their values must stay distinct from each other and from 512.
	 */
	public static final int SOCKET_ATATUS = 7;
	private static final int SEARCH = 1;
	private static final int SEARCH_STATE = 4;
	private static final int SHARE_DATA_OBTAIN = 5;
	public static final int CONNECT_DEVICE = 6;
	private static final int UPD_PWD = 2;

	@Override
	public void onRefresh() {
		searchDevs();
	}

	/**
	 * Written by the click handler before any Bluetooth prompt, so the success callback replays
	 * the same row.
	 */
	private int lastDevicesPostion;

	protected void onCheckNet() {
		// Only stops the spinner; it does not redraw or retry the search.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}
	};

	/***
	 * 	set the back ground alpha value
	 * @param bgAlpha
	 */
	public void changeBackGroundAlpha(float bgAlpha) {
		// Sets the window alpha through its attributes: 0.8 while the room popup is open, 1 when
		// it closes. FLAG_DIM_BEHIND is added on every call and never cleared here.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void setTextImage(TextView txt, int resId) {
		final Drawable drawable = getResources().getDrawable(resId);
		// The left bound is 10 px and the right bound is 14 dp in pixels, so the arrow is
		// dip2px(14) minus 10 px wide and 8 dp tall. Bounds must be set because
		// setCompoundDrawables does not size the drawable.
		drawable.setBounds(10, 0,
				DimensionConvert.dip2px(getActivity(), 14), DimensionConvert.dip2px(getActivity(), 8));
		txt.setCompoundDrawables(null, null,drawable, null);
	}

	private void setTitleContent() {
		// Online shows the plain room name on a blue bar; offline shows the name plus NET_TIP on a
		// red bar.
		if (NetUtil.isIsNetConnect()) {
			mTitleTxt.setText(PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomname());
			mTitleBar.setBlueBack();
		} else {
			String newTitle = String.format("%s%s",PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomname(), NET_TIP);
			mTitleTxt.setText(newTitle);
			mTitleBar.setRedBack();
		}
	}

	/****=======接口  定义回调接口 方法 ====**/
	protected abstract void extInitAdapter();

	/**
	 * Returning true stops the default state query for the tapped row.
	 */
	protected abstract boolean extOnItemClick(int postion);

	/**
	 * Returning true skips the default routing to a control screen for a SEARCH_STATE response.
	 */
	protected abstract boolean extResponseCall(int tag,Bundle b);
}
