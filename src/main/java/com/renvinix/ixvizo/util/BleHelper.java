package com.renvinix.ixvizo.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

/**
 * Checks that Bluetooth is on before a Bluetooth step: the step runs at once when it is, otherwise
 * the system is asked to turn Bluetooth on and the user starts the step again.
 */
public class BleHelper {
    private final Context context;

    public BleHelper(Context context) {
        this.context = context;
    }

    public boolean isOpenBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void isOpenBluetooth(BleCallback callback) {
        if (isOpenBluetooth()) {
            callback.success();
        } else if (BluetoothAdapter.getDefaultAdapter() != null) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public interface BleCallback {
        void success();
    }
}
