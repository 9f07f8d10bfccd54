/*
 * Base class for the BLE settings pages that watches the app's local broadcasts for BLE connect
 * and disconnect events. initEvent registers the receiver and onDestroy unregisters it. Events for
 * this page's device, matched by MAC, send a RE_DRAW data change. A connect also shows a toast,
 * and a disconnect shows a dialog that closes the page.
 */
package com.renvinix.ixvizo.activity.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.talritra.ixvizo.R;
import com.ui.crons.BroadTag;
import com.ui.dialog.IxvizoDialog;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.conlight.ActivitySetColor;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;
import com.renvinix.znlib.util.MyToast;

import java.util.Arrays;

import sdk.device.BLE.BaseBLEDevice;

/**
 * 设置页的公用父类
 */
public class BaseBleActivity extends ActivitySetColor {
    private BroadcastReceiver bluetoothRec;

    @Override
    public void initEvent() {
        super.initEvent();
        // The filter listens only for the connect and disconnect actions that BaseBLEDevice
        // defines.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BaseBLEDevice.BLE_BROADCAST_Connected);
        intentFilter.addAction(BaseBLEDevice.BLE_BROADCAST_DisConnected);
        bluetoothRec = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Arrays.equals compares MAC bytes by content. A missing "Mac" extra gives false
                // against a non-null device MAC, so that event is ignored.
                if (Arrays.equals(intent.getByteArrayExtra("Mac"), baseDevice.getMac())) {
                    // BroadTag.RE_DRAW is broadcast for both connect and disconnect, so subclasses can
                    // refresh their state.
                    sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
                    if (TextUtils.equals(intent.getAction(), BaseBLEDevice.BLE_BROADCAST_Connected)) {
                        MyToast.showLong(R.string.bluetooth_online);
                    }
                    if (TextUtils.equals(intent.getAction(), BaseBLEDevice.BLE_BROADCAST_DisConnected)) {
                        new SingleButtonRed(BaseBleActivity.this, R.string.bluetooth_offline).setOnClickListener(new IxvizoDialog.DialogClick() {
                            @Override
                            public void onClick(IxvizoDialog dialog) {
                                dialog.dismiss();
                                // Dismissing the offline dialog also finishes the page, so a
                                // disconnected device cannot stay on its settings page.
                                BaseBleActivity.this.finish();
                            }
                        }).show();
                    }
                }
            }
        };
        // Uses the app's local broadcast manager, so only broadcasts sent within the app reach
        // this receiver.
        IxvizoBoxApplication.getLocalBroadManger().registerReceiver(bluetoothRec, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IxvizoBoxApplication.getLocalBroadManger().unregisterReceiver(bluetoothRec);
    }
}
