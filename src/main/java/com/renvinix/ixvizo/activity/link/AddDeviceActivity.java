/*
 * Lists the device types that can be added and sends each tap either to a Bluetooth link or to a
 * network check followed by the reset guide page. hardWarePos, set from the tapped item's datapos,
 * picks the branch: 6 takes the Bluetooth path, and other values pass detectionNetwork and an
 * internet probe before ResetPageActivity opens. The Bluetooth path shows a progress dialog and
 * starts the link under tag BLE_CONECT; it ends in cmdCallBack, onFail or onTimeout. When coarse
 * location is granted, title-bar setup also scans for device hotspots and offers to jump into
 * AutoDiscoveryLink.
 */
package com.renvinix.ixvizo.activity.link;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.talritra.ixvizo.R;
import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.log.LinkLog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ui.callback.DialogTxt;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoErrorDialog;
import com.ui.dialog.IxvizoLoadingDialog;
import com.ui.dialog.IxvizoPreDialog;
import com.ui.dialog.helper.SingleButtonBlue;
import com.ui.dialog.helper.SingleButtonRed;
import com.ui.dialog.helper.SingleButtonYellow;
import com.ui.helper.LogAnaHelper;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.room.manager.PublicRoomManager;
import com.renvinix.ixvizo.activity.web.ResetPageActivity;
import com.renvinix.ixvizo.adapter.AddDeviceAdapter;
import com.renvinix.ixvizo.listener.NullCallback;
import com.renvinix.ixvizo.util.BleHelper;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.MyApplication;
import com.renvinix.znlib.util.MyToast;

import sdk.link.APLinkHelper.IxvizoWifiManager;
import sdk.link.IxvizoLinkManger;
import sdk.util.NetUtil;

public class AddDeviceActivity extends BaseActivityIxvizo {

    private ListView mListView;
    private AddDeviceAdapter addDeviceAdapter;
    private IxvizoWifiManager opWifiManager;
    /**
     * Starts at -1 and is replaced on each list tap; the values 6, 9 and -2 are matched by
     * forwordInfo and detectionNetwork.
     */
    protected int hardWarePos = -1;
    private IxvizoPreDialog ixvizoPreDialog;
    /**
     * Created when the activity is built, so work posted to it from the internet probe runs on
     * that thread.
     */
    private Handler handler = new Handler();
    protected BleHelper bleHelper;

    @Override
    public void initView() {
        setContentView(R.layout.add_device);
        mListView = findViewById(R.id.add_device_listview);
    }


    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        runOnUiThread(() -> {
            // The hotspot scan runs only with coarse location granted. Its fail, needPermission
            // and needGPS callbacks do nothing, so a failed scan shows nothing to the user.
            RxPermissions rxPermissions = new RxPermissions(this);
            boolean hasCoarseLocation = rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasCoarseLocation) {
                opWifiManager = new IxvizoWifiManager();
                opWifiManager.getIxvizoAp(new IxvizoWifiManager.OpApCallback() {
                    @Override
                    public void success(String apName) {
                        // On a found hotspot, "connect" opens AutoDiscoveryLink with hardWarePos 9
                        // and the AP name; both buttons send BroadTag.DISAPPEAR_AP_DEVICE.
                        new SingleButtonBlue(AddDeviceActivity.this, "发现新设备" + apName).setBtnText("连接").setBtnText2("取消")
                                .setOnClickListener(d -> {
                                    sendDataChangeBroadcast(BroadTag.DISAPPEAR_AP_DEVICE);
                                    LinkLog.SoftAp_Log(1, "扫描发现新设备");
                                    d.dismiss();

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("hardWarePos", 9);
                                    bundle.putString("ap_name", apName);
                                    forward(AutoDiscoveryLink.class, bundle);
                                }).setOnClickListener2(d -> {
                            LinkLog.SoftAp_Log("用户取消自动配网");
                            d.dismiss();
                            sendDataChangeBroadcast(BroadTag.DISAPPEAR_AP_DEVICE);
                        }).show();
                    }

                    @Override
                    public void fail() {

                    }

                    @Override
                    public void needPermission() {

                    }

                    @Override
                    public void needGPS() {

                    }
                }, IxvizoWifiManager.AP_SSID_ALL_OP_SUPPORT);
            }
        });
    }

    @Override
    public void initData() {
        // The adapter and the click handler both read LinkManager.getDeviceItems(), so a tapped
        // index maps to the item shown only while that list stays unchanged.
        addDeviceAdapter = new AddDeviceAdapter(this, LinkManager.getDeviceItems());
        mListView.setAdapter(addDeviceAdapter);
        // Used by forwordInfo to make sure Bluetooth is on before the Bluetooth link starts.
        bleHelper = new BleHelper(this);
    }

    @Override
    public void initEvent() {
        mListView.setOnItemClickListener((adapterView, view, i, l) -> {
            LinkLog.Default_Log(R.string.log_chose_conn_type, LinkManager.getDeviceItems().get(i).getName());
            // Must be set before forwordInfo, which branches on it.
            hardWarePos = LinkManager.getDeviceItems().get(i).getDatapos();
            forwordInfo(i);
        });
    }

    /**
     * Returns true only when the next step can start at once. Each branch that shows a dialog
     * returns false; only the 5G warning for hardWarePos 9 can still go on, through
     * preForwardRestore from its second button.
     */
    public boolean detectionNetwork(int dataPosition) {
        boolean isNetWorkGood = false;
        if (!NetUtil.isWifiConnected(this)) {
            LogAnaHelper.print(R.string.log_link_no_wifi);
            new SingleButtonRed(this, R.string.link_dialog_nowifi).show();
        } else if (hardWarePos == -2) {//跳过网络检测
            isNetWorkGood = true;
        } else if (hardWarePos == 9 && NetUtil.is5GAndContains5G()) {
            LogAnaHelper.print(R.string.log_5g);
            new SingleButtonYellow(this, R.string.link_dialog_not24g).setBtnText("设置").setBtnText2(R.string.continu).setOnClickListener(
                    d -> {
                        LinkLog.SoftAp_Log("5G用户跳转设置");
                        d.dismiss();
                        Intent intent = new Intent();
                        // Opens the system Wi-Fi picker so the user can switch network; nothing
                        // here runs the check again afterwards.
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    }
            ).setOnClickListener2(d -> {

                LinkLog.SoftAp_Log("5G用户忽略提示");
                d.dismiss();
                preForwardRestore(dataPosition);
            }).show();
        } else if (hardWarePos != 9 && NetUtil.isWifi5G(MyApplication.mApplicationContext)) {
            LogAnaHelper.print(R.string.log_5g);
            new IxvizoErrorDialog(this).setMessage(R.string.link_dialog_is_5g).setBtnText("设置")
                    .setOnClickListener(d -> {
                        LinkLog.SoftAp_Log("5G用户跳转设置");
                        d.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);

                    }).show();
        } else {
            isNetWorkGood = true;
        }
        return isNetWorkGood;
    }

    /*********** 转发 到详细信息 **********/
    protected void forwordInfo(int dataPosition) {

        if (hardWarePos == 6) {  //自建蓝牙单列跳转蓝牙连接
            // A null BLEadapter ends the tap with a not-supported toast.
            if (IxvizoBoxApplication.BLEadapter == null) {
                MyToast.showLong(R.string.bluetooth_nonsupport);
            } else {
                // connectDeviceDialog runs only from the success callback, so the link starts only
                // after Bluetooth is reported on.
                bleHelper.isOpenBluetooth(new BleHelper.BleCallback() {
                    @Override
                    public void success() {
                        connectDeviceDialog();
                    }
                });
            }
        } else {
            if (detectionNetwork(dataPosition)) {
                preForwardRestore(dataPosition);
            }
        }
    }

    private void preForwardRestore(int dataPosition) {
        // One loading dialog is reused: on failure its message, buttons and colour mode are
        // changed in place.
        IxvizoLoadingDialog d = new IxvizoLoadingDialog(this);
        d.setMessage(R.string.link_dialog_checking);
        d.show();
        // Both callbacks post their UI work to handler, so dialog changes run on the activity's
        // thread.
        NetUtil.isIntnetAva(new NullCallback() {
            @Override
            public void onFail_Content(int i) {
                handler.post(() -> {
                    LogAnaHelper.print(R.string.log_link_no_network);
                    // Without internet the user can cancel, or go on to the reset page anyway with
                    // the second button.
                    d.setMessage(R.string.link_dialog_nonetwork).setBtnText(R.string.link_dialog_nonetwork_no)
                            .setBtnText2(R.string.link_dialog_nonetwork_yes)
                            .translateMode(IxvizoDialog.Mode.YELLOW)
                            .dynamicTwoOnClickListener(
                                    o -> o.dismiss(),
                                    o -> {
                                        forwardRestoreFac(dataPosition);
                                        o.dismiss();
                                    });
                });
            }

            @Override
            public void onSucess() {
                handler.post(() -> {
                    forwardRestoreFac(dataPosition);
                    d.dismiss();
                });
            }
        });
    }

    /******** 转发 到恢复出厂界面 ********/
    protected void forwardRestoreFac(int dataPosition) {
        Bundle bundle = new Bundle();
        // Passes the list index from the tap, not hardWarePos.
        bundle.putInt("item_pos", dataPosition);
        forward(ResetPageActivity.class, bundle);
    }

    /********* 创建连接设备进度显示框 *********/
    private void connectDeviceDialog() {
        ixvizoPreDialog = new IxvizoPreDialog(this, 20500);
        ixvizoPreDialog.setMessage(R.string.tip_link_loading);
        // The force-stop button is added only when needStop allows it for this hardWarePos; it
        // stops all linking and sends BroadTag.RE_DRAW before the stack is finished.
        if (IxvizoLinkManger.needStop(hardWarePos)) {
            ixvizoPreDialog.setBtnText(R.string.forced_stop).setBtnTextColor(R.color.dialog_red)
                    .setOnClickListener(d -> {
                        LogAnaHelper.print(R.string.log_click_force_exit_configure_net);
                        d.dismiss();
                        IxvizoLinkManger.StopALL();
                        sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                        ActivityStackControlUtil.finishProgram(0);
                    });
        }
        ixvizoPreDialog.show();

        // The link starts right after the dialog is shown; its result comes back in cmdCallBack,
        // onFail or onTimeout under tag BLE_CONECT.
        sendAddBleDevice();

    }

    /**
     * Tag used to match sendSynchCmd results in the callbacks below; it has the same value as the
     * Bluetooth hardWarePos.
     */
    private static final int BLE_CONECT = 6;

    public void sendAddBleDevice() {
        DialogTxt dialogTxt = new DialogTxt();
        // StartLink gets empty SSID and password strings on this path; cab is the callback that
        // sendSynchCmd routes back into this activity's handlers.
        sendSynchCmd(cab -> IxvizoLinkManger.StartLink(hardWarePos, "", "", this, cab),
                BLE_CONECT, false, dialogTxt);
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);

        switch (tag) {
            case BLE_CONECT:
                if (ixvizoPreDialog != null) {
                    ixvizoPreDialog.dismiss();
                }
                int messageRes = R.string.tip_operation_failed;
                // Code 33 in the failure bundle switches the message to ble_link_no_dev; any other
                // code shows the general failure text.
                if (b.getInt("code") == 33) {
                    messageRes = R.string.ble_link_no_dev;
                }
                new SingleButtonRed(this, messageRes)
                        .setOnClickListener(d -> {
                            d.dismiss();
                            LogUtils.print("ConfigNetworkStatusActivity页面关闭1");
                            // Failure and timeout both end on ConfigNetworkStatusActivity; on
                            // failure this happens only after the user taps the dialog button.
                            forward(ConfigNetworkStatusActivity.class);
                        }).show();
                break;
        }

    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        LogUtils.print("ConfigNetworkStatusActivity页面关闭2");
        if (ixvizoPreDialog != null) {
            ixvizoPreDialog.dismiss();
        }
        forward(ConfigNetworkStatusActivity.class);
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        super.cmdCallBack(tag, b);

        switch (tag) {
            case BLE_CONECT:
                if (ixvizoPreDialog != null) {
                    ixvizoPreDialog.dismiss();
                }
                // On success the current room is reset and BroadTag.RE_DRAW is sent before the stack is
                // finished.
                PublicRoomManager.getInstance().reSetCurrentRoom();
                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                ActivityStackControlUtil.finishProgram(0);
                break;


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page stops the hotspot scan and closes the link progress dialog, so neither
        // keeps running behind another page.
        if (opWifiManager != null) {
            opWifiManager.stopAPSearch();
        }
        if (ixvizoPreDialog != null) {
            ixvizoPreDialog.dismiss();
        }
    }

}
