/*
 * Groups a device, a message callback and a Runnable, held as public fields.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BaseBLEDevice;

public class TransItem {
    public BaseBLEDevice dev;
    public IMsgCallBack callback;
    public Runnable myRunnable;
}
