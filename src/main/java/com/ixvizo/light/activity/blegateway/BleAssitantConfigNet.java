/*
 * Runs the Bluetooth step of adding a device: it looks up the chosen DeviceItem, checks that
 * Bluetooth is on, then shows a countdown dialog and sends synchronous command 1. The outcome
 * arrives through cmdCallBack, onTimeout or onFail, and each of them reacts only to id 1. Success
 * forwards to ConfigNetworkActivity with the item's data position, a timeout forwards with
 * position 0 and closes this screen, and a failure shows a message and pops two screens off the
 * activity stack. The four SKU values in the command body decide which devices are rejected at
 * once.
 */
package com.ixvizo.light.activity.blegateway;

import android.os.Bundle;

import com.ixvizo.http.api.LinkManager;
import com.ixvizo.http.mode.DeviceItem;
import com.quaravex.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.IxvizoPreDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.activity.link.ConfigNetworkActivity;
import com.renvinix.ixvizo.util.BleHelper;
import com.renvinix.znlib.util.ActivityStackControlUtil;

import sdk.callback.IWifiMsgCallback;

/**
 * 蓝牙助手配置WiFi界面
 */
@Deprecated
public class BleAssitantConfigNet extends BaseActivityIxvizo {
    private DeviceItem item;
    private BleHelper bleHelper;

    @Override
    public void initView() {
        setContentView(R.layout.gateway_config);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
        setTitle(getString(com.ixvizo.ifttt.R.string.add_device));
    }

    @Override
    public void initData() {
        super.initData();

        // Callers must pass "item_pos" as an index into LinkManager's device list, because item is
        // read again by the success callback.
        item = LinkManager.getDeviceItems().get(getIntent().getIntExtra("item_pos", -1));

        bleHelper = new BleHelper(this);
        bleHelper.isOpenBluetooth(new BleHelper.BleCallback() {
            @Override
            public void success() {
                showPrecentLoading();
                // Id 1 ties this request to the id checks in cmdCallBack, onTimeout and onFail.
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        int sku = item.getSku();
                        // Any SKU other than these four fails the command at once with content 0.
                        // For the four listed SKUs the body returns without touching the callback.
                        if (sku != 65537 && sku != 65539 &&
                                sku != 65538 && sku != 268439555) {
                            //非Mesh网关的不用蓝牙配网
                            callback.onFail_Content(0);
                        }
                    }
                }, 1, false);
            }
        });
    }

    @Override
    public void initEvent() {

    }

    private IxvizoPreDialog ixvizoPreDialog;

    /**
     * Keeps one dialog: the first call builds it with the tip text, and later calls only set its
     * time back to 31000 before showing it again.
     */
    public void showPrecentLoading() {
        if (ixvizoPreDialog == null) {
            ixvizoPreDialog = new IxvizoPreDialog(this, 31000);
            ixvizoPreDialog.setMessage(com.ixvizo.ifttt.R.string.ble_link_net_tip);
        } else {
            ixvizoPreDialog.setTime(31000);
        }
        ixvizoPreDialog.show();
    }

    public void hidePrecentLoading() {
        if (null != ixvizoPreDialog) {
            ixvizoPreDialog.dismiss();
        }
    }

    @Override
    public void cmdCallBack(int backCode, Bundle data) {
        if (backCode == 1) {
            hidePrecentLoading();
            Bundle bundle = new Bundle();
            // Passes the item's own data position on, where the timeout path passes 0 instead.
            bundle.putInt("hardWarePos", item.getDatapos());
            forward(ConfigNetworkActivity.class, bundle);
        }
    }

    @Override
    public void onTimeout(int id) {
        if (id == 1) {
            hidePrecentLoading();
            new SingleButtonRed(this, com.ixvizo.ifttt.R.string.ble_link_timeout)
                    .setOnClickListener(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("hardWarePos", 0);
                            forward(ConfigNetworkActivity.class, bundle);
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    public void onFail(int id, Bundle data) {
        if (id == 1) {
            hidePrecentLoading();
            //没有配置网络或者没找到蓝牙信号
            int reasonId = com.ixvizo.ifttt.R.string.tip_operation_failed;
            int code = data.getInt("code");
            // Fail code 33 selects the no-device message. Any other code keeps the generic failure
            // text, including a missing code, which Bundle.getInt reads as 0.
            if (code == 33) {
                reasonId = com.ixvizo.ifttt.R.string.ble_link_no_dev;
            }
            new SingleButtonRed(this, reasonId)
                    .setOnClickListener(new IxvizoDialog.DialogClick() {
                        @Override
                        public void onClick(IxvizoDialog dialog) {
                            dialog.dismiss();
                            //返回
                            ActivityStackControlUtil.kill(2);
                        }
                    }).show();
        }
    }
}
