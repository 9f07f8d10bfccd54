/*
 * Stand-in support for the app's direct-BLE lights (test/run-time only): a Robolectric shadow of
 * BluetoothAdapter that gives the same BluetoothDevice for an address whether the app asks with
 * the text form or, as the app does, with the six address bytes. Robolectric's own shadow keeps
 * one device per text address, but getRemoteDevice(byte[]) makes a new one on every call, so a
 * StandInBleLight could never see the app's connectGatt.
 *
 * Install it where the lights are used: @Config(shadows = RemoteDeviceShadow.class) on a test, or
 * in the shadows of the Robolectric configuration that runs the app.
 */
package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Locale;

@Implements(BluetoothAdapter.class)
public class RemoteDeviceShadow extends ShadowBluetoothAdapter {

    @Implementation
    protected BluetoothDevice getRemoteDevice(byte[] address) {
        if (address == null || address.length != 6) {
            throw new IllegalArgumentException("Bluetooth address must have 6 bytes");
        }
        return getRemoteDevice(String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X",
                address[0], address[1], address[2], address[3], address[4], address[5]));
    }
}
