/*
 * Extends the settings fragment so it redraws on BLE link changes. initEvent registers a local
 * broadcast receiver for connect and disconnect actions, and onDestroy unregisters that same
 * receiver.
 */
package com.renvinix.ixvizo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ui.crons.BroadTag;
import com.renvinix.ixvizo.util.IxvizoBoxApplication;

import sdk.device.BLE.BaseBLEDevice;

public class BaseBleFragment extends Fragment_set {

    private BroadcastReceiver bluetoothRec;

    @Override
    public void initEvent() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BaseBLEDevice.BLE_BROADCAST_Connected);
        intentFilter.addAction(BaseBLEDevice.BLE_BROADCAST_DisConnected);

        // Any BLE connect or disconnect posts data-change tag BroadTag.RE_DRAW, whichever device changed.
        bluetoothRec = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                sendDataChangeBroadcast(BroadTag.RE_DRAW, null);
            }
        };
        IxvizoBoxApplication.getLocalBroadManger().registerReceiver(bluetoothRec, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initEvent having run, so that bluetoothRec holds the receiver that was
        // registered; super.onDestroy runs before the receiver is removed.
        IxvizoBoxApplication.getLocalBroadManger().unregisterReceiver(bluetoothRec);
    }
}
