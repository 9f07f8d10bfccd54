/*
 * Shows the devices of the currently selected room as a list, with pull-to-refresh, a room
 * drop-down opened from the title, a multi-select delete mode entered by long-press, and a QR scan
 * entry that imports shared data. Most actions go through sendSynchCmd from the base class with an
 * integer tag, and the outcome comes back through cmdCallBack, onTimeout or onFail, which switch
 * on that tag and usually end in initViewState to redraw. initViewState updates the title and the
 * empty-state view and leaves filling the list to subclasses through extInitAdapter. loadData and
 * getAllDeviceByRoom build the per-room order, with gateway children placed right after their
 * gateway. Select mode lives in isonLongclickState plus the ischoose flag of each entry in
 * devices; initEvent relies on deviceAdapter and mTitleTxt created in initData, so initData has to
 * run first.
 */
package com.renvinix.ixvizo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.cons.HttpCallBackTag;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ui.callback.DialogTxt;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoCheckDialog;
import com.ui.dialog.IxvizoDialog;
import com.ui.helper.LogAnaHelper;
import com.ui.helper.Util;
import com.renvinix.ixvizo.MainActivity;
import com.renvinix.ixvizo.activity.conlight.ActivityLightSet;
import com.renvinix.ixvizo.activity.conlight.ActivitySetBright;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;
import com.renvinix.ixvizo.activity.conlight.ActivitySetCt;
import com.renvinix.ixvizo.activity.conlight.ActivitySetMusic;
import com.renvinix.ixvizo.activity.conlight.ActivitySetSwitch;
import com.renvinix.ixvizo.activity.link.AddDeviceActivity;
import com.renvinix.ixvizo.activity.room.ManagementRoomActivity;
import com.renvinix.ixvizo.activity.room.item.UIRoom;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.ixvizo.activity.room.util.DimensionConvert;
import com.renvinix.ixvizo.activity.room.view.PageRecycleView;
import com.renvinix.ixvizo.activity.room.view.SpinerPopWindowGridRc;
import com.renvinix.ixvizo.adapter.DeviceAdapter;
import com.renvinix.ixvizo.broad.RefreshBroadcastReceiver;
import com.renvinix.ixvizo.entity.DeviceEntity;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.ixvizo.util.BleHelper;
import com.renvinix.ixvizo.util.ListUtil;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.znlib.activity.CaptureActivity;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyApplication;
import com.renvinix.znlib.util.MyToast;
import com.renvinix.znlib.util.SettingUtil;
import com.renvinix.znlib.view.TitleView;
import com.renvinix.znlib.view.pull_refresh_layout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiBLEGateway;
import sdk.device.WIFI.WifiSpeakerLight_1003;
import sdk.macro.BroadcastMacro;
import sdk.manger.BroadcastManger;
import sdk.manger.DeviceManger;
import sdk.manger.PublicMessageManger;
import sdk.manger.RoomManger;
import sdk.methodfactory.imethod.ILowPower;
import sdk.model.ScanResult;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.NetUtil;
import sdk.util.ScanQRCodeUtil;

/**
 * 基础列表设备控制 Fragment
 */

public abstract class DeviceFragment extends BaseBleFragment implements PullRefreshLayout.OnRefreshListener {
    /**
     * Tags for sendSynchCmd, matched in cmdCallBack, onTimeout and onFail; deletion uses the
     * literal tag 512, and UPD_PWD is only handled in dataChangeHander.
     */
    public static final int CONNECT_DEVICE = 6;
    private static final int SEARCH = 1;
    private static final int SHARE_DATA_OBTAIN = 5;
    public static final int SOCKET_ATATUS = 7;
    private static final int SEARCH_STATE = 4;
    private static final int UPD_PWD = 2;
    /**
     * Request code for the QR scanner started from leftOnClickListener and checked in
     * onActivityResult.
     */
    private static final int reqCode = 100;
    protected RecyclerView mrecycleview;
    protected DeviceAdapter deviceAdapter;
    protected TextView mTitleTxt;

    protected TitleView mTitleBar;
    private LinearLayout mNoDevice;
    /**
     * Used only by drawAfterDelay. Its pending callbacks are cleared on each call.
     */
    private Handler myHander = new Handler();
    /**
     * True while multi-select delete mode is on; set by a long click and cleared only by
     * initActivityToNoLongClickState.
     */
    private boolean isonLongclickState = false;
    /**
     * Devices of the current room in display order, rebuilt by loadData; devices holds one wrapper
     * per entry at the same index, carrying the selection flag.
     */
    protected List<BaseDevice> datas = new ArrayList<>();
    /**
     * The adapter is built on this exact list, so loadData refills it in place with clear and
     * addAll instead of assigning a new list.
     */
    protected List<DeviceEntity> devices = new ArrayList<>();
    /**
     * The list last passed to onDeleteDevices, including any gateway children added there; read by
     * the 512 branch of cmdCallBack to reset each device after deletion.
     */
    private List<BaseDevice> deletesDevices = new ArrayList<>();
    /**
     * Adapter position of the last tapped row, set in onItemViewClick and read back for logging in
     * toBaseDetailPage and onTimeout.
     */
    private int lastDevicesPostion;
    /**
     * Single listener instances so initTitleBar and initActivityToNoLongClickState can reattach
     * the same objects when switching modes.
     */
    rightOnClickListener rightOnClickListener = new rightOnClickListener();
    leftOnClickListener clickListener = new leftOnClickListener();
    private SpinerPopWindowGridRc mSpinerPopWindowGridRc;

    private PageRecycleView.PageAdapter mPageAdapter;

    private PullRefreshLayout mSwipeLayout;
    private BleHelper bleHelper;
    private NestedScrollView mscrowview;

    /**
     * Registered in initData for WIFI_BROADCAST_ACTIVEREPORT and unregistered in onDestroy; hands
     * the reporting device's MAC to initViewState, which passes it on to extInitAdapter.
     */
    RefreshBroadcastReceiver receiver = new RefreshBroadcastReceiver() {
        @Override
        public void handler(byte[] mac) {
            LogUtils.print("设备列表收到上报刷新：" + ByteUtil.byteToHexStringNoBlank(mac));
            initViewState(mac);
        }
    };

    @Override
    public void initView() {
        // Only binds views; adapter, receiver and listeners are created later in initData and
        // initEvent.
        setContentView(R.layout.fragment_lights);
        mrecycleview = (RecyclerView) findViewById(R.id.lgt_list);
        mSwipeLayout = (PullRefreshLayout) findViewById(R.id.id_swipe);
        mSwipeLayout.setColorSchemeColors(new int[]{getActivity().getResources().getColor(R.color.main_color)});
        mNoDevice = (LinearLayout) findViewById(R.id.no_device);
        mTitleBar = (TitleView) findViewById(R.id.title);
        mscrowview = (NestedScrollView) findViewById(R.id.my_scroller);
    }

    @Override
    public void initTitleBar() {
        // In select mode the left button reads "select none" when every entry is chosen and
        // "select all" otherwise, the title shows the chosen count, the drop-down arrow is
        // removed, and the delete-image broadcast reports whether at least one entry is chosen;
        // otherwise the scan and add icons and the room name return.
        if (isonLongclickState) {
            BroadcastManger.BroadCast_DeleteState(true);
            String lefttext = getString(isAllChoose() ? R.string.select_notall : R.string.select_all);
            setRightButtonClick(getString(R.string.complete), rightOnClickListener);
            setLeftButtonClick(lefttext, clickListener);
            String title = getString(R.string.ift_hasselect_size, getHasChoosedDevices().size());
            setTitle(title);
            setTextImage(mTitleTxt, -1);
            BroadcastManger.BroadCast_DeleteImageState(getHasChoosedDevices().size() > 0);
        } else {
            BroadcastManger.BroadCast_DeleteState(false);
            setLeftButtonClick(R.drawable.scan_share, clickListener);
            setRightButtonClick(R.drawable.add, rightOnClickListener);
            String roomname = PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomname();
            setTitle(roomname);
            setTextImage(mTitleTxt, R.drawable.spiner_down);

        }
    }

    @Override
    public void onResume() {
        // Calls the SEARCH branch directly without sending a command, so each resume sorts, stops
        // the spinner, redraws and schedules a second redraw; the null bundle is fine because that
        // branch never reads it.
        super.onResume();
        cmdCallBack(SEARCH, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).
                unregisterReceiver(receiver);
        // Leaves select mode so a DeleteState(false) broadcast goes out and no other screen stays
        // in delete mode after this one is gone.
        initActivityToNoLongClickState();
    }

    @Override
    public void initData() {
        super.initData();
        // The host must be MainActivity, or this cast throws. For a new device, tag BroadTag.NEW_DEVICE triggers a
        // sync with the loading dialog.
        if (((MainActivity) getActivity()).newDev()) {
            LogUtils.print("SyncDevice onSucess:");
            sendDataChangeBroadcast(BroadTag.NEW_DEVICE, null);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mrecycleview.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Loads the current room before the adapter is created so the first frame already shows
        // its devices.
        loadData();
        deviceAdapter = new DeviceAdapter(getActivity(), this, devices);
        mrecycleview.setAdapter(deviceAdapter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastMacro.WIFI_BROADCAST_ACTIVEREPORT);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
        // Used in onItemViewClick to check Bluetooth before opening a BLE device.
        bleHelper = new BleHelper(getContext());
        //设置房间标题
        mTitleTxt = mTitleBar.getTitleTxt();
        String roomname = PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomname();
        mTitleTxt.setText(roomname);
        setTextImage(mTitleTxt, R.drawable.spiner_down);
        // Pull-to-refresh is enabled only while the scroll view sits at scrollY 0, so a downward
        // swipe in scrolled content scrolls back instead of starting a refresh.
        if (mscrowview != null) {
            mscrowview.getViewTreeObserver().addOnScrollChangedListener(() -> {
                if (null != mSwipeLayout)
                    mSwipeLayout.setEnabled(mscrowview.getScrollY() == 0);
            });
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mrecycleview.setFocusable(false);
        mSwipeLayout.setOnRefreshListener(this);
        deviceAdapter.setOnClickListener(new DeviceAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // In select mode a tap flips that row's selection and refreshes the title count;
                // outside it the tap opens the device.
                if (isonLongclickState) {
                    devices.get(position).setIschoose(!devices.get(position).isIschoose());
                    deviceAdapter.notifyDataSetChanged();
                    initTitleBar();
                } else {
                    onItemViewClick(position);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Entering select mode happens once; the title is made unclickable so the room
                // drop-down cannot open, and loadData rebuilds the entries with the long-click
                // flag before the pressed row is marked, so the mark lands on the new entry.
                if (!isonLongclickState) {
                    isonLongclickState = true;
                    mTitleTxt.setClickable(false);
                    loadData();
                    devices.get(position).setIschoose(true);
                    deviceAdapter.notifyDataSetChanged();
                    initTitleBar();
                }
            }
        });

        // The popup is built from the screen width; its footer callback closes it and opens room
        // management.
        int screenwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mSpinerPopWindowGridRc = new SpinerPopWindowGridRc(getActivity(), screenwidth, () -> {
            mSpinerPopWindowGridRc.dismiss();
            forward(ManagementRoomActivity.class);
        });

        mSpinerPopWindowGridRc.setOnRecyclerViewListener((myAdapter, position) -> {
            // Makes the picked room current and leaves exactly that index checked, e.g. picking
            // position 2 of 4 unchecks 0, 1 and 3, then redraws through initViewState.
            for (int i = 0; i < PublicRoomManager.getInstance().getUIRoomList().size(); i++) {
                UIRoom mUIRoom = PublicRoomManager.getInstance().getUIRoomList().get(i);
                if (i == position) {
                    PublicRoomManager.getInstance().setCurrentRoom(mUIRoom);
                }
                mUIRoom.setChecked(i == position ? true : false);
            }
            mPageAdapter = myAdapter;
            mPageAdapter.notifyDataSetChanged();
            mSpinerPopWindowGridRc.dismiss();
            initViewState(null);
        });

        // Restores the down arrow and full window opacity however the popup closes.
        mSpinerPopWindowGridRc.setOnDismissListener(() -> {
            setTextImage(mTitleTxt, R.drawable.spiner_down);
            changeBackGroundAlpha(1f);
        });

        // Shows the popup under the title bar at the bar's width, flips the arrow up and dims the
        // window to 0.8.
        mTitleTxt.setOnClickListener(v -> {
            setTextImage(mTitleTxt, R.drawable.spiner_up);
            mSpinerPopWindowGridRc.setWidth(mTitleBar.getWidth());
            mSpinerPopWindowGridRc.showAsDropDown(mTitleBar);
            changeBackGroundAlpha(0.8f);
        });
    }

    /**
     * 获取添加设备列表成功后进入添加设备页面
     */
    protected void addDeviceSuccess() {
        // Run as the success event of the link-list request sent by rightOnClickListener.
        forward(AddDeviceActivity.class);
    }

    /**
     * 扩展方法加载子列表数据
     */
    protected abstract void extInitAdapter(byte[] mac);


    /**
     * ItemClick事件扩展
     */
    protected abstract boolean extOnItemClick(int position);

    /**
     * ResponseCall扩展
     */
    protected abstract boolean extResponseCall(int tag, Bundle b);


    @Override
    protected void cmdCallBack(int tag) {
        super.cmdCallBack(tag);
        switch (tag) {
            case SEARCH:
                LogUtils.print("draw:   cmdCallBack tag:SEARCH 1");
                mSwipeLayout.setRefreshing(false);
                initViewState(null);
                drawAfterDelay(1000);
                break;
            default:
                break;
        }
    }

    /**
     * Request 100 is the QR scanner. Result CaptureActivity.RESULT_CAMERA_BUSY reports a camera problem. super is called
     * afterwards for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case reqCode:
                if (resultCode == Activity.RESULT_OK) {
                    // Maps the failure codes returned by the QR import to their messages; codes
                    // not listed fall back to the timeout text given to the constructor.
                    DialogTxt scanDialogTxt = new DialogTxt(R.string.scan_dialog_scaning, R.string.scan_dialog_failtimeout, R.string.scan_dialog_failtimeout);
                    scanDialogTxt.addFailStatus(2, R.string.scan_dialog_qrillegal);
                    scanDialogTxt.addFailStatus(3, R.string.scan_dialog_oldversioncode);
                    scanDialogTxt.addFailStatus(12, R.string.scan_dialog_codetimeout);
                    scanDialogTxt.addFailStatus(1, R.string.scan_dialog_failtimeout);
                    scanDialogTxt.addFailStatus(9, R.string.scan_dialog_failinlist);
                    scanDialogTxt.addFailStatus(13, R.string.scan_dialog_downloadlight);
                    scanDialogTxt.addFailStatus(14, R.string.scan_dialog_downloadhome);
                    scanDialogTxt.addFailStatus(19, R.string.scan_dialog_sameshare);
                    String datas = data.getStringExtra("deviceinfo");
                    LogUtils.print("二维码扫描信息:" + datas);
                    // The scanner returns its text in the "deviceinfo" extra; the decoded result
                    // comes back in cmdCallBack under SHARE_DATA_OBTAIN.
                    sendSynchCmd(callback -> {
                        ScanQRCodeUtil.GetDataFromQRCode(datas, callback);
                    }, DeviceFragment.SHARE_DATA_OBTAIN, true, scanDialogTxt);

                } else if (resultCode == CaptureActivity.RESULT_CAMERA_BUSY) {
                    MyToast.showShort(R.string.scan_tip_camera_problem_or_occupied);
                }
                break;
            default:
                break;
        }
        // super runs after the local handling for every request code, including ones ignored here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);
        switch (tag) {
            case SEARCH:
                LogUtils.print("draw:   cmdCallBack tag:SEARCH 2");
                // Sorts the global device list before redrawing so new or renamed devices appear
                // in name order.
                sortListByName();
                mSwipeLayout.setRefreshing(false);
                initViewState(null);
                drawAfterDelay(1000);
                break;
            case CONNECT_DEVICE:
                initViewState(null);
                break;

            case SEARCH_STATE:
                // The detail page gets only the MAC in b1, while the full bundle with "sku" goes
                // to extResponseCall.
                Bundle b1 = new Bundle();
                b1.putByteArray("mac", b.getByteArray("mac"));
                int classSKU = b.getInt("sku");
                toBaseDetailPage(tag, b1, b, classSKU);
                break;
            case SOCKET_ATATUS:
                // Socket status is redrawn through the RE_DRAW broadcast, which reaches
                // dataChangeHander.
                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                break;
            case SHARE_DATA_OBTAIN:
                // Only msgtype 0x01 and 0x03 trigger a redraw; any other type is logged and left
                // alone.
                byte[] data = b.getByteArray("data");
                ScanResult result = ScanQRCodeUtil.getScanresultFromData(data);
                LogUtils.print("二维码信息result:" + result);
                if (result.msgtype == 0x01) {
                    initViewState(null);
                } else if (result.msgtype == 0x03) {
                    initViewState(null);
                }
                break;
            // Result of the deletion started in onDeleteDevices: redraw, leave select mode, then
            // for each device that is not shared send a reset and drop its cache entry keyed by
            // the hex MAC, and finally call finishProgram(0).
            case 512:
                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                initActivityToNoLongClickState();
                LogUtils.print("复位设备数目：" + deletesDevices);
                for (BaseDevice baseDevice : deletesDevices) {
                    if (!baseDevice.isShared()) {
                        baseDevice.SEND_RESET(null);
                        byte[] deleteMac = baseDevice.getMac();
                        String macStr = Util.toHexString(deleteMac);
                        if (!TextUtils.isEmpty(macStr)) {
                            MyApplication.mCache.remove(macStr);
                        }
                    }
                }
                ActivityStackControlUtil.finishProgram(0);
                break;
        }
    }

    /**
     * Routing order: the subclass may claim the result through extResponseCall; otherwise a class
     * registered for the SKU wins, and only without one does the control-method value pick a
     * screen. Example: an SKU with no class and method 7 opens ActivitySetCt with a bundle holding
     * just the MAC; any value other than 1, 3, 7, 15 or 31 opens ActivityLightSet.
     */
    private void toBaseDetailPage(int tag, Bundle b1, Bundle b, int classSKU) {
        // Relies on lastDevicesPostion having been set by the tap that started this flow.
        LogAnaHelper.printWithDev(R.string.log_enter_device_success, deviceAdapter.getDatas().get(lastDevicesPostion).getBaseDevice());
        sortListByName();
        initViewState(null);
        //SUCCESS
        if (!extResponseCall(tag, b)) {
            Class<?> forClass = SKUClass.searchClass(classSKU);
            if (forClass != null) {
                forward(forClass, b1);
            } else {
                int method = SKUClass.searchControlMethod(classSKU);
                switch (method) {
                    case 1:
                        forward(ActivitySetSwitch.class, b1);
                        break;
                    case 3:
                        forward(ActivitySetBright.class, b1);
                        break;
                    case 7:
                        forward(ActivitySetCt.class, b1);
                        break;
                    case 15:
                        forward(ActivitySetColor.class, b1);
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
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        if (SEARCH_STATE == tag || CONNECT_DEVICE == tag) {
            //TIMEOUT
            LogAnaHelper.printWithDev(R.string.log_enter_device_timeout, deviceAdapter.getDatas().get(lastDevicesPostion).getBaseDevice());
            initViewState(null);
        } else if (SOCKET_ATATUS == tag) {
            sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
        } else {
            mSwipeLayout.setRefreshing(false);
            initViewState(null);
        }
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        if (SEARCH_STATE == tag || CONNECT_DEVICE == tag) {
            //FAIL
            initViewState(null);
        } else if (SOCKET_ATATUS == tag) {
            sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
        } else {
            mSwipeLayout.setRefreshing(false);
            initViewState(null);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadTag.RE_DRAW:
                LogAnaHelper.print(R.string.log_refresh);
                sortListByName();
                LogUtils.print("draw: BroadTag.RE_DRAW");
                initViewState(null);
                break;
            case UPD_PWD:
                // UPD_PWD refreshes quietly, while NEW_DEVICE shows the sync loading dialog.
                onRefreshDevices(false);
                break;
            case BroadTag.NEW_DEVICE:
                onRefreshDevices(true);
                break;
            case BroadTag.REFRESH_ROOMLIST:
                // Room data changed: reload the popup's room grid, refresh the title and redraw.
                if (mSpinerPopWindowGridRc != null)
                    mSpinerPopWindowGridRc.reload();
                setTitleContent();
                initViewState(null);
                break;
            case BroadTag.NOTIFY_IMAGE:
                // Highlights the row whose MAC equals the notified one; if several match, the last
                // index found stays set. After 2000 ms the position is set back to -1.
                byte[] notifymac = b.getByteArray("notifymac");
                LogUtils.print("需要闪烁设备的mac地址：" + ByteUtil.byteToHexStringNoBlank(notifymac));
                List<DeviceEntity> datas = deviceAdapter.getDatas();
                for (int i = 0; i < datas.size(); i++) {
                    BaseDevice baseDevice = datas.get(i).getBaseDevice();
                    byte[] tempmac = baseDevice.getMac();
                    if (Arrays.equals(notifymac, tempmac)) {
                        LogUtils.print("需要闪烁设备的adapter的位置：" + i);
                        deviceAdapter.setCurrentNotifyPosition(i);
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.print("需要闪烁设备的adapter的位置恢复");
                        deviceAdapter.setCurrentNotifyPosition(-1);
                    }
                }, 2000);
                break;
        }
    }

    /**
     * Pending redraws are dropped first, so bursts collapse into one: two SEARCH results 300 ms
     * apart give a single redraw 1000 ms after the second.
     */
    private void drawAfterDelay(int delay) {
        myHander.removeCallbacksAndMessages(null);
        myHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                sortListByName();
                initViewState(null);
            }
        }, delay);
    }

    /**
     * Sorts DeviceManger's shared list in place by comparing getAucDesc values, which changes the
     * order seen by every user of that list.
     */
    public static void sortListByName() {
        List<BaseDevice> list = DeviceManger.getDeviceList();
        Collections.sort(list, new Comparator<BaseDevice>() {
            @Override
            public int compare(BaseDevice o1, BaseDevice o2) {
                return o1.getAucDesc()
                        .compareTo(o2.getAucDesc());
            }
        });
    }


    /**
     * Same ordering applied in place to the list passed in.
     */
    public static void sortListByName(List<BaseDevice> list) {
        Collections.sort(list, new Comparator<BaseDevice>() {
            @Override
            public int compare(BaseDevice o1, BaseDevice o2) {
                return o1.getAucDesc()
                        .compareTo(o2.getAucDesc());
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull refresh runs without the loading dialog; its result arrives under SEARCH, where
        // the spinner is stopped.
        onRefreshDevices(false);
    }

    /**
     * Changes the alpha of the host activity's window and adds FLAG_DIM_BEHIND; callers pass 0.8
     * while the room popup is open and 1 when it closes.
     */
    public void changeBackGroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * While NetUtil reports no network, the offline text is appended straight after the room name.
     */
    private void setTitleContent() {
        String roomname = PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomname();
        String s = NetUtil.isIsNetConnect() ? roomname : String.format("%s%s", roomname, getString(R.string.canot_online));
        mTitleTxt.setText(s);
        mTitleBar.setBlueBack();
    }

    /**
     * Passing -1 removes all compound drawables. Otherwise the icon is drawn on the right with
     * bounds from x 10 to 14 dp and y 0 to 8 dp; at density 2 that is right edge 28 px, so 18 px
     * wide and 16 px tall.
     */
    private void setTextImage(TextView txt, int resId) {
        if (resId == -1) {
            txt.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(10, 0, DimensionConvert.dip2px(getActivity(), 14), DimensionConvert.dip2px(getActivity(), 8));
            txt.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * The empty view is chosen from the global device list, not the current room, so a room
     * without devices still shows the list while other rooms have some.
     */
    private void initViewState(byte[] mac) {
        setTitleContent();
        if (ListUtil.isEmpty(DeviceManger.getDeviceList())) {
            mNoDevice.setVisibility(View.VISIBLE);
            mrecycleview.setVisibility(View.GONE);
        } else {
            mNoDevice.setVisibility(View.GONE);
            mrecycleview.setVisibility(View.VISIBLE);
            // Both branches end in extInitAdapter(mac); a null mac means a full redraw, a non-null
            // one names the device that reported.
            if (mac != null) {
                extInitAdapter(mac);
            } else {
                extInitAdapter(null);
            }
        }
    }

    /**
     * Results come back under SEARCH, so success, timeout and failure all stop the spinner and
     * redraw.
     */
    private void onRefreshDevices(boolean isShowLoading) {
        LogUtils.print("刷新设备列表：onRefreshDevices");
        setLoadingText(isShowLoading ? R.string.tip_sync_dev_ing : R.string.tip_loading);
        sendSynchCmd(callback -> {
            PublicMessageManger.SEND_REFRESHDEVICE(callback);
        }, SEARCH, isShowLoading);
    }


    /**
     * Records the tapped position before anything else so later logs refer to this device.
     */
    private void onItemViewClick(int position) {
        BaseDevice sDev = deviceAdapter.getDatas().get(position).getBaseDevice();
        lastDevicesPostion = position;
        LogAnaHelper.printWithDev(R.string.log_click_device, deviceAdapter.getDatas().get(lastDevicesPostion).getBaseDevice(), sDev.getClassSKU(), sDev.getAucDesc());

        // A BLE device with Bluetooth off only triggers the Bluetooth prompt; the device is not
        // opened, even after the user turns Bluetooth on.
        if (sDev instanceof BaseBLEDevice && !bleHelper.isOpenBluetooth()) {
            bleHelper.isOpenBluetooth(() -> {
            });
        } else if (!mSwipeLayout.isRefreshing() && !extOnItemClick(position)) {
            DialogTxt txt = new DialogTxt();
            txt.setLoadingTxt(R.string.device_dialog_clickstart);
            txt.setTimeoutTxt(R.string.device_dialog_clicktimeout);
            // Codes 34 and 35 get their own messages; only 34 also starts the bind flow in the
            // fail event below.
            txt.addFailStatus(34, R.string.speed_light_no_bind);
            txt.addFailStatus(35, R.string.speed_light_binding);
            txt.setFailEvent(new DialogTxt.FailEvent() {
                @Override
                public void onFail(int code) {
                    // Builds a view intent whose data is the device URL, Base64-encoded, and opens
                    // it if some app resolves it; otherwise a fixed web address is opened instead.
                    // This branch casts sDev to WifiSpeakerLight_1003.
                    if (code == 34) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String base64Url = Uri.parse(((WifiSpeakerLight_1003) sDev).getUrl()).toString();
                        intent.setData(Uri.parse("tencentxw://device/bind?data=" + Base64.encodeToString(base64Url.getBytes(), Base64.DEFAULT)));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Intent intent2 = new Intent();
                            intent2.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.xiaowei&channel=0002160650432d595942&fromcase=60001#opened");
                            intent2.setData(content_url);
                            startActivity(intent2);
                        }
                    }
                }
            });
            int classSKU = sDev.getClassSKU();
            byte[] mac = sDev.getMac();
            Bundle params = new Bundle();
            params.putInt("sku", classSKU);
            params.putByteArray("mac", mac);
            // Low-power devices skip the state query and open their detail page at once; the rest
            // query state under SEARCH_STATE, and params comes back as b in cmdCallBack.
            if (sDev instanceof ILowPower) {
                Bundle b1 = new Bundle();
                b1.putByteArray("mac", mac);
                toBaseDetailPage(SEARCH_STATE, b1, params, classSKU);
            } else {
                sendSynchCmd(callback -> {
                    sDev.SEND_QUERYDEVICESTATE(2, callback);
                }, SEARCH_STATE, true, txt, params);
            }
        }
    }

    /**
     * Does nothing while a refresh is running. Each gateway in the list adds its children that are
     * not already present, and the caller's list is changed in place. Example: deleting gateway G
     * with children A and B, where A was already picked, gives G, A, B.
     */
    public void onDeleteDevices(List<BaseDevice> baseDevices) {
        boolean refreshing = mSwipeLayout.isRefreshing();
        try {
            if (!refreshing) {
                //遍历所有的设备
                List<BaseDevice> childDevices = new ArrayList<>();
                for (BaseDevice baseDevice : baseDevices) {
                    if (baseDevice instanceof WifiBLEGateway) {
                        WifiBLEGateway wifiBLEGateway = (WifiBLEGateway) baseDevice;
                        List<BaseDevice> childDeviceList = wifiBLEGateway.GetChildDeviceList();
                        for (BaseDevice device : childDeviceList) {
                            if (!baseDevices.contains(device) && !childDevices.contains(device)) {
                                childDevices.add(device);
                            }
                        }
                    }
                }
                baseDevices.addAll(childDevices);
                // Kept so the 512 callback knows which devices to reset once deletion succeeds.
                deletesDevices = baseDevices;
                LogUtils.print("删除设备数目" + baseDevices.size());
                DialogTxt dialogTxt = new DialogTxt(
                        R.string.deletedevice_dialog_ing,
                        R.string.deletedevice_dialog_fail,
                        R.string.deletedevice_dialog_fail,
                        R.string.deletedevice_dialog_start);
                //是否要点击响应
                dialogTxt.setConfirm(true);
                dialogTxt.setDeteles(true);
                sendSynchCmd(callback -> {
                    DeviceManger.deleteDevices(baseDevices, callback);
                }, 512, true, dialogTxt);
            }
        } catch (Exception e) {

        }

    }

    /**
     * A virtual room shows the independent device list; any other room uses the devices assigned
     * to it.
     */
    protected void loadData() {
        datas.clear();
        if (PublicRoomManager.getInstance().getCurrentRoom().isVirtualRoom()) {
            datas.addAll(getAllDeviceByRoom(DeviceManger.getIndepentList()));
        } else {
            datas.addAll(getAllDeviceByRoom(RoomManger.getInstance().GetDevListByRoom(PublicRoomManager.getInstance().getCurrentRoom().getRoom())));
        }
        List<DeviceEntity> newDevices = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            BaseDevice baseDevice = datas.get(i);
            DeviceEntity deviceEntity;
            // Selection carries over by index, not by device: new entry i keeps the flag of old
            // entry i, and entries past the old length start unselected, so a reordered list can
            // move a selection to another device.
            if (ListUtil.isEmpty(devices)) {
                deviceEntity = new DeviceEntity(false, isonLongclickState, baseDevice);
            } else {
                if (devices.size() > i) {
                    deviceEntity = new DeviceEntity(devices.get(i).isIschoose(), isonLongclickState, baseDevice);
                } else {
                    deviceEntity = new DeviceEntity(false, isonLongclickState, baseDevice);
                }
            }
            newDevices.add(deviceEntity);
        }
        devices.clear();
        devices.addAll(newDevices);
    }

    /**
     * Sorts the passed list in place, then gathers the children of every gateway in it so mesh
     * devices (type 3) that belong to a gateway are left out of the top level.
     */
    public List<BaseDevice> getAllDeviceByRoom(List<BaseDevice> baseDeviceList) {
        List<BaseDevice> devices = new ArrayList<BaseDevice>();
        sortListByName(baseDeviceList);
        List<WifiBLEGateway> gateways = new ArrayList<>();
        for (BaseDevice dev : baseDeviceList) {
            if (dev instanceof WifiBLEGateway) {
                WifiBLEGateway bleGate = (WifiBLEGateway) dev;
                gateways.add(bleGate);
            }
        }
        List<BaseDevice> bleMesDevs = new ArrayList<>();
        for (WifiBLEGateway ble : gateways) {
            bleMesDevs.addAll(ble.GetChildDeviceList());
        }
        // A room id of -1 means every child of a gateway is shown; any other id limits children to
        // that room.
        int currentRoomId = PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomid();
        for (BaseDevice dev : baseDeviceList) {
            if (dev.getDeviceType() != 3) {
                devices.add(dev);
            }
            if (dev.getDeviceType() == 3) {
                BaseBLEMeshDevice meshDevice = (BaseBLEMeshDevice) dev;
                if (bleMesDevs.indexOf(meshDevice) == -1) {
                    devices.add(dev);
                }
            }
            // Children go right after their gateway. Example: input [G, L] with G's child M in
            // room 5 and current room 5 gives [G, M, L].
            if (dev instanceof WifiBLEGateway) {
                WifiBLEGateway bleGate = (WifiBLEGateway) dev;
                List<BaseDevice> child = bleGate.GetChildDeviceList();
                if (currentRoomId != -1)   //只加入属于当前房间的子设备
                {
                    List<BaseDevice> temp = new ArrayList<BaseDevice>();
                    for (int i = 0; i < child.size(); i++) {
                        int deviceRoomId = child.get(i).getmRoom().getRoomid();
                        if (deviceRoomId == currentRoomId) {
                            BaseDevice baseDevice = child.get(i);
                            if (!devices.contains(baseDevice)) {
                                temp.add(child.get(i));
                            }
                        }
                    }
                    // Children already in the result are skipped, and the rest are sorted by name
                    // before insertion.
                    if (temp != null && temp.size() > 0) {
                        sortListByName(temp);
                        int index = devices.indexOf(dev);
                        devices.addAll(index + 1, temp);
                    }
                } else {
                    // In this branch the gateway's own child list is sorted in place and inserted
                    // whole.
                    sortListByName(child);
                    int index = devices.indexOf(dev);
                    devices.addAll(index + 1, child);
                }
            }
        }
        return devices;
    }

    /**
     * Returns true for an empty list, so an empty selection reads as all chosen.
     */
    private boolean isAllChoose() {
        boolean isAllSelect = true;
        for (DeviceEntity deviceEntity : devices) {
            if (!deviceEntity.isIschoose()) {
                isAllSelect = false;
                break;
            }
        }
        return isAllSelect;
    }

    /**
     * Builds a new list on each call; initTitleBar and leftOnClickListener call it twice per
     * update.
     */
    public List<DeviceEntity> getHasChoosedDevices() {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        for (DeviceEntity deviceEntity : devices) {
            if (deviceEntity.isIschoose()) {
                deviceEntities.add(deviceEntity);
            }
        }
        return deviceEntities;
    }

    /**
     * In select mode this is the complete button and leaves the mode; otherwise it fetches the
     * link list for the app type, and success opens the add-device screen.
     */
    private final class rightOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isonLongclickState) {
                initActivityToNoLongClickState();
            } else {
                int apptype = IxvizoBoxApplication.getInstance().getAppType();
                DialogTxt txt = new DialogTxt();
                txt.setSuccessEvent(() -> addDeviceSuccess());
                sendSynchCmd(callback -> {
                    new LinkManager().getLinkList(apptype, callback);
                }, HttpCallBackTag.Common_Callback, true, txt);
                LogAnaHelper.print(R.string.log_click_add_device);
            }
        }
    }

    /**
     * In select mode this flips the whole selection: if every entry was chosen all are cleared,
     * otherwise all are chosen, and the label then offers the opposite action.
     */
    private final class leftOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isonLongclickState) {
                boolean isallchoose = isAllChoose();
                for (DeviceEntity deviceEntity : devices) {
                    deviceEntity.setIschoose(!isallchoose);
                }
                deviceAdapter.notifyDataSetChanged();
                String title = getString(R.string.ift_hasselect_size, getHasChoosedDevices().size());
                setTitle(title);
                setTextImage(mTitleTxt, -1);
                BroadcastManger.BroadCast_DeleteImageState(getHasChoosedDevices().size() > 0);
                String lefttext = getString(isallchoose ? R.string.select_all : R.string.select_notall);
                setLeftButtonClick(lefttext, this);
            } else {
                // Opens the scanner at once when camera permission is granted; otherwise a dialog
                // asks first, and a denied request leads to a second dialog that opens the
                // permission settings.
                getActivity().runOnUiThread(() -> {
                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    if (rxPermissions.isGranted("android.permission.CAMERA")) {
                        startActivityForResult(intent, reqCode);//返回string
                    } else {
                        new IxvizoCheckDialog(getActivity(), IxvizoDialog.Mode.YELLOW)
                                .setMessage("请开启相机权限，用于扫描")
                                .setBtnText(R.string.cancle)
                                .setBtnText2(R.string.confirm)
                                .setOnClickListener(IxvizoDialog::dismiss)
                                .setOnClickListener2(dialog -> {
                                    dialog.dismiss();
                                    rxPermissions.request("android.permission.CAMERA")
                                            .subscribe(granted -> {
                                                if (granted) {
                                                    startActivityForResult(intent, reqCode);//返回string
                                                } else {
                                                    new IxvizoCheckDialog(getActivity(), IxvizoDialog.Mode.YELLOW)
                                                            .setMessage("请主动开启相机权限")
                                                            .setBtnText(R.string.cancle)
                                                            .setBtnText2(R.string.confirm)
                                                            .setOnClickListener(IxvizoDialog::dismiss)
                                                            .setOnClickListener2(dialog2 -> {
                                                                dialog2.dismiss();
                                                                SettingUtil.openPermission(getActivity());
                                                            })
                                                            .show();
                                                }
                                            });
                                }).show();
                    }
                });
            }
        }
    }

    /**
     * Used by the complete button, by onDestroy and after deletion; resets every entry's selection
     * and long-click flags and brings back the scan/add buttons and room title.
     */
    private void initActivityToNoLongClickState() {
        mTitleTxt.setClickable(true);
        isonLongclickState = false;
        for (DeviceEntity mItem : devices) {
            mItem.setIschoose(false);
            mItem.setOnLongClickState(false);
        }
        // deviceAdapter is null until initData has run.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
        setLeftButtonClick(R.drawable.scan_share, clickListener);
        setRightButtonClick(R.drawable.add, rightOnClickListener);
        String roomname = PublicRoomManager.getInstance().getCurrentRoom().getRoom().getRoomname();
        setTitle(roomname);
        setTextImage(mTitleTxt, R.drawable.spiner_down);
        BroadcastManger.BroadCast_DeleteState(false);
    }
}
