/*
 * Shows the list of link types from LinkManager.getDeviceItems() and starts the flow for the row
 * the user taps. The tapped row's datapos goes into hardWarePos, and that value picks the path.
 * Value 6 needs a Bluetooth adapter and Bluetooth switched on, then starts the link through
 * sendSynchCmd under BLE_CONECT. Any other value needs Wi-Fi that passes detectionNetwork and an
 * internet check, then opens ResetPage with the row index. Results of the Bluetooth link come back
 * through onFail, onTimeout and cmdCallBack. When coarse location is already granted, setting up
 * the title bar also scans for a device access point and offers to open AutoDiscoveryLink.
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
import com.ui.callback.RunActionSynch;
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
import com.renvinix.ixvizo.activity.web.ResetPage;
import com.renvinix.ixvizo.adapter.AddDeviceAdapter;
import com.renvinix.ixvizo.listener.NullCallback;
import com.renvinix.ixvizo.util.BleHelper;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.znlib.common.ActivityStackControlUtil;
import com.renvinix.znlib.common.MyApplication;
import com.renvinix.znlib.common.MyToast;

import sdk.callback.IWifiMsgCallback;
import sdk.link.APLinkHelper.IxvizoWifiManager;
import sdk.link.IxvizoLinkManger;
import sdk.util.NetUtil;

public class AddDevice extends BaseActivityIxvizo {
    private static final int reqCode = 100;
    private static final int SHARE_DATA_OBTAIN = 5;
    private ListView mListView;
    private AddDeviceAdapter addDeviceAdapter;
    /**
     * Command id passed to sendSynchCmd in sendAddBleDevice and matched in onFail and cmdCallBack;
     * all three must use the same value.
     */
    private static final int BLE_CONECT = 6;
    protected BleHelper bleHelper;
    /**
     * Stays -1 until a row is tapped, then holds that row's datapos; forwordInfo,
     * detectionNetwork, connectDeviceDialog and StartLink all branch on it.
     */
    protected int hardWarePos = -1;
    /**
     * Created only in connectDeviceDialog, so onFail and cmdCallBack null-check it before
     * dismissing.
     */
    private IxvizoPreDialog ixvizoPreDialog;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * runnables posted from the internet-check callback run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void initView() {
        setContentView(R.layout.add_device);
        mListView = (ListView) findViewById(R.id.add_device_listview);

    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        RxPermissions rxPermission = new RxPermissions(this);
        // The scan only runs when coarse location is already granted; nothing here requests it, so
        // without the permission no discovery dialog appears.
        boolean aBoolean = rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (aBoolean) {
            new IxvizoWifiManager().getIxvizoAp(new IxvizoWifiManager.OpApCallback() {
                @Override
                public void success(String str) {
                    // Fires once the scan returns an access point name; str is appended to the
                    // dialog text and later sent on as ap_name.
                    SingleButtonBlue blue = new SingleButtonBlue(AddDevice.this, "发现新设备" + str);
                    blue.setBtnText("连接")
                            .setBtnText2("取消")
                            .setOnClickListener(dialogInterface -> {
                                // Connect sends broadcast 30 and then opens AutoDiscoveryLink with
                                // hardWarePos fixed at 9, whatever row (if any) was tapped.
                                sendDataChangeBroadcast(30);
                                LinkLog.SoftAp_Log(1, "扫描发现新设备");

                                dialogInterface.dismiss();

                                //执行自动化配网

                                Bundle bundle = new Bundle();
                                bundle.putInt("hardWarePos", 9);
                                bundle.putString("ap_name", str);
                                forward(AutoDiscoveryLink.class, bundle);

                            })
                            .setOnClickListener2(dialogInterface -> {
                                LinkLog.SoftAp_Log("用户取消自动配网");
                                dialogInterface.dismiss();
                                sendDataChangeBroadcast(30);
                            });
                    blue.show();
                }

                // fail and needGPS are empty, so a failed scan or disabled location stays silent
                // and the list stays usable.
                @Override
                public void fail() {

                }

                @Override
                public void needGPS() {
                }
            });
        }
    }

    @Override
    public void initData() {
        // The adapter and the click handler both index LinkManager.getDeviceItems(), so row i maps
        // to the same item only while that list stays unchanged.
        addDeviceAdapter = new AddDeviceAdapter(this, LinkManager.getDeviceItems());
        mListView.setAdapter(addDeviceAdapter);

        // Built before any click can happen, because forwordInfo calls bleHelper.isOpenBluetooth
        // on the Bluetooth path.
        bleHelper = new BleHelper(this);

    }


    @Override
    public void initEvent() {
        mListView.setOnItemClickListener((adapterView, view, i, l) -> {
            LinkLog.Default_Log(R.string.log_chose_conn_type, LinkManager.getDeviceItems().get(i).getName());
            // Example: tapping row 2 whose datapos is 6 sets hardWarePos to 6, while forwordInfo
            // still receives the row index 2.
            hardWarePos = LinkManager.getDeviceItems().get(i).getDatapos();
            forwordInfo(i);
        });

    }

    /**
     * 检测网络
     *
     * @return true 可以继续 false 不满足条件
     */
    public boolean detectionNetwork(int dataPosition) {
        // Only the last branch returns true; the others show a dialog and return false, though for
        // hardWarePos 9 on 5G the continue button later calls preForwardRestore itself.
        boolean isCan = false;
        if (!NetUtil.isWifiConnected(this)) {
            LogAnaHelper.print(R.string.log_link_no_wifi);
            SingleButtonRed red = new SingleButtonRed(this, R.string.link_dialog_nowifi);
            red.show();
        } else if (hardWarePos == 9 && NetUtil.is5GAndContains5G()) {
            LogAnaHelper.print(R.string.log_5g);
            SingleButtonYellow yellow = new SingleButtonYellow(this, R.string.link_dialog_not24g);
            yellow.setBtnText("设置")
                    .setBtnText2(R.string.continu)
                    .setOnClickListener(dialogInterface -> {
                        // 用户点击跳设置
                        LinkLog.SoftAp_Log("5G用户跳转设置");
                        dialogInterface.dismiss();
                        Intent intent = new Intent();
                        // This intent action opens the system Wi-Fi network picker so the user can
                        // switch networks.
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    })
                    .setOnClickListener2(dialogInterface -> {
                        // 用户直接无视提示
                        LinkLog.SoftAp_Log("5G用户忽略提示");
                        dialogInterface.dismiss();
                        preForwardRestore(dataPosition);
                    })
                    .show();
        } else if (hardWarePos != 9 && NetUtil.isWifi5G(MyApplication.mApplicationContext)) {
            LogAnaHelper.print(R.string.log_5g);
            IxvizoErrorDialog dialog = new IxvizoErrorDialog(this);
            dialog.setMessage(R.string.link_dialog_is_5g)
                    .setBtnText("设置")
                    .setOnClickListener(dialogInterface -> {
                        LinkLog.SoftAp_Log("5G用户跳转设置");
                        dialogInterface.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    })
                    .show();
        } else {
            isCan = true;
        }
        return isCan;
    }


    /**
     * 选择配网方式之后不同配网方式的处理: 执行 预判断->恢复出厂设置->配网页
     */
    protected void forwordInfo(int i) {
        // Value 6 is the Bluetooth path: with no adapter it shows a toast and stops before any
        // dialog.
        if (hardWarePos == 6) {
            if (IxvizoBoxApplication.BLEadapter == null) {
                MyToast.showLong(R.string.bluetooth_nonsupport);
                return;
            }
            // connectDeviceDialog runs only from the success callback; if Bluetooth is not turned
            // on, nothing further happens.
            bleHelper.isOpenBluetooth(new BleHelper.BleCallback() {
                @Override
                public void success() {
                    connectDeviceDialog();
                }
            });
        } else {
            // Every other type needs detectionNetwork to pass before the internet check and the
            // reset page.
            if (detectionNetwork(i)) preForwardRestore(i);
        }
    }


    /**
     * 是否进行恢复出厂设置之前的预判断
     */
    private void preForwardRestore(int dataPosition) {
        // The same loading dialog is kept: on failure it is switched to a yellow two-button prompt
        // rather than replaced.
        IxvizoLoadingDialog dialog = new IxvizoLoadingDialog(this);
        dialog.setMessage(R.string.link_dialog_checking);
        dialog.show();
        NetUtil.isIntnetAva(new NullCallback() {
            @Override
            public void onFail_Content(int errorCode) {
                handler.post(() -> {
                    LogAnaHelper.print(R.string.log_link_no_network);
                    dialog.setMessage(R.string.link_dialog_nonetwork)
                            .setBtnText(R.string.link_dialog_nonetwork_no)
                            .setBtnText2(R.string.link_dialog_nonetwork_yes)
                            .translateMode(IxvizoDialog.Mode.YELLOW)
                            .dynamicTwoOnClickListener(ixvizoDialog -> {
                                ixvizoDialog.dismiss();
                            }, cancelDialog -> {
                                forwardRestoreFac(dataPosition);
                                cancelDialog.dismiss();
                            });
                });

            }

            @Override
            public void onSucess() {
                handler.post(() -> {
                    // 跳转恢复出厂设置
                    forwardRestoreFac(dataPosition);
                    dialog.dismiss();
                });
            }
        });
    }


    protected void forwardRestoreFac(int dataPosition) {
        Bundle b = new Bundle();
        // item_pos carries the list row index, not the datapos held in hardWarePos.
        b.putInt("item_pos", dataPosition);
        forward(ResetPage.class, b);
    }

    /**
     * 连接设备 转圈圈
     */
    private void connectDeviceDialog() {
        ixvizoPreDialog = new IxvizoPreDialog(this, 20500);
        ixvizoPreDialog.setMessage(R.string.tip_link_loading);
        // The force-stop button is added only when needStop approves this hardWarePos; otherwise
        // the dialog offers no way to cancel.
        if (IxvizoLinkManger.needStop(hardWarePos)) {
            // 显示停止按钮
            ixvizoPreDialog.setBtnText(R.string.forced_stop)
                    .setBtnTextColor(R.color.dialog_red)
                    .setOnClickListener((dialogInterface) -> {
                        LogAnaHelper.print(R.string.log_click_force_exit_configure_net);
                        dialogInterface.dismiss();
                        // Force stop stops every link, sends broadcast 4 and then closes the
                        // program stack.
                        IxvizoLinkManger.StopALL();
                        sendDataChangeBroadcast(4, null);
                        ActivityStackControlUtil.finishProgram(0);
                    });
        }
        ixvizoPreDialog.show();
        // The link starts only after the dialog is shown, which the comment in sendAddBleDevice
        // relies on.
        sendAddBleDevice();


    }

    public void sendAddBleDevice() {
        // ixvizoPreDialog is already on screen, so sendSynchCmd must not open a second one.
        final Boolean dialog = false;// 不显示弹框

        final DialogTxt dialogTxt = new DialogTxt();

        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                // Empty SSID and password are passed because this path collects none; the outcome
                // arrives under BLE_CONECT.
                IxvizoLinkManger.StartLink(hardWarePos, "", "", AddDevice.this, callback);
            }
        }, BLE_CONECT, dialog, dialogTxt);
    }

    @Override
    public void onFail(int what, Bundle b) {
        super.onFail(what, b);

        switch (what) {
            case BLE_CONECT: {
                if (ixvizoPreDialog != null) {
                    ixvizoPreDialog.dismiss();
                }

                int message = R.string.tip_operation_failed;
                // Error code 33 selects the no-device message; getInt returns 0 when the key is
                // missing, which falls back to the generic failure text.
                if (b.getInt("code") == 33) {
                    message = R.string.ble_link_no_dev;
                }
                SingleButtonRed red = new SingleButtonRed(this, message);
                red.setOnClickListener((dialogInterface) -> {
                    dialogInterface.dismiss();
                    Bundle b1 = new Bundle();
                    b1.putInt("status", ConfigNetworkStatus.CONFIGURE_FAIL);
                    // The failure page opens only after the user confirms the red dialog.
                    forward(ConfigNetworkStatus.class, b1);
                }).show();

                break;
            }
        }
    }

    @Override
    public void onTimeout(int what) {
        // Unlike onFail, this handles every command id and opens the failure page at once, with no
        // dialog first.
        super.onTimeout(what);

        Bundle b1 = new Bundle();
        b1.putInt("status", ConfigNetworkStatus.CONFIGURE_FAIL);
        forward(ConfigNetworkStatus.class, b1);

    }

    @Override
    public void cmdCallBack(int what, Bundle b) {
        super.cmdCallBack(what, b);
        switch (what) {
            case BLE_CONECT: {
                if (ixvizoPreDialog != null) {
                    ixvizoPreDialog.dismiss();
                }
                // On success the current room is reset, broadcast 4 is sent and the program stack
                // is closed.
                PublicRoomManager.getInstance().reSetCurrentRoom();
                sendDataChangeBroadcast(4, null);
                ActivityStackControlUtil.finishProgram(0);
                break;
            }
        }
    }


}
