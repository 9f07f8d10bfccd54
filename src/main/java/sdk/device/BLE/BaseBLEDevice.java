/*
 * Manages one GATT link to a BLE device and the raw byte traffic over it. SEND_CONNECT opens or
 * reuses a BluetoothGatt and, when given a callback, arms a 20 s timeout on
 * WifiService.TransHandler. The inner IxvizoGattCallback then discovers services, picks the write
 * and notify characteristics and enables notifications. After that it either runs
 * AfterConnectAction for the waiting caller or broadcasts a connected event. Outgoing data is
 * split into packets and written from a pool thread, and incoming notifications are passed through
 * BlePacketUtil to processData, which subclasses override. ReleaseBLEResource tears the link down
 * on disconnect, on timeout and on an explicit SEND_DISCONNECT.
 */
package sdk.device.BLE;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;

import com.renvinix.znlib.util.LogUtils;

import java.util.List;
import java.util.UUID;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.AWifiCallback;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.service.WifiService;
import sdk.util.BlePacketUtil;
import sdk.util.SyncDeviceUtil;

@TargetApi(18)
public class BaseBLEDevice extends BaseDevice {
    public static final UUID RX_SERVICE_UUID =
            UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID =
            UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Standard client characteristic configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it turns on notifications at the device.
     */
    public static final UUID CCCD =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID TX_CHAR_UUID =
            UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Milliseconds a connect attempt with a callback may take before the callback gets onTimeout
     * and the link is released.
     */
    public static final int ble_link_timeout = 20 * 1000;

    /**
     * Local broadcast actions, sent when a link change has no waiting connect callback and when
     * data is sent while not connected.
     */
    public static String BLE_BROADCAST_Connected = "ble_connected";
    public static String BLE_BROADCAST_DisConnected = "ble_disconnected";


    /**
     * Set by SEND_CONNECT and cleared by ReleaseBLEResource; when BLEGatt is null, the next
     * connect creates a fresh one through connectGatt.
     */
    public BluetoothGatt BLEGatt = null;
    public BluetoothGattCharacteristic RxChar = null;
    public BluetoothGattCharacteristic TxChar = null;

    public IxvizoGattCallback GattCallback = new IxvizoGattCallback();

    /**
     * Non-null only while a connect with a callback is pending; the GATT callbacks test it to
     * choose between answering the caller and broadcasting.
     */
    protected Runnable BLE_Connect_Runnable = null;
    protected IWifiMsgCallback BLE_Connect_Callback = null;

    public BaseBLEDevice() {
        super();
    }

    public void SEND_DISCONNECT() {
        setIsConnect(false);
        ReleaseBLEResource();
    }

    @Override
    public void SEND_REMOVEDEVICE(final IWifiMsgCallback callback) {
        // Wraps the caller's callback so the BLE link is torn down before success is reported; the
        // wrapper calls it without a null check, so callback must not be null.
        super.SEND_REMOVEDEVICE(new AWifiCallback() {

            @Override
            public void onTimeout() {
                callback.onTimeout();
            }

            @Override
            public void onSucess() {
                SEND_DISCONNECT();
                callback.onSucess();
            }

            @Override
            public void onFail_Content(int errorcode) {
                callback.onFail_Content(errorcode);
            }

        });
    }

    @Override
    public boolean isShared() {
        return false;
    }

    public void SEND_CONNECT(IWifiMsgCallback callback) {
        if (IxvizoApplication.BLEadapter != null) {
            if (callback != null) {
                BLE_Connect_Callback = callback;
                Handler myhandler = WifiService.TransHandler;
                BLE_Connect_Runnable = new Runnable() {

                    @Override
                    public void run() {
                        if (BLE_Connect_Callback != null) {
                            BLE_Connect_Callback.onTimeout();
                            RemoveConnectRunnable();
                            // A timeout also closes the half-open GATT, so a later SEND_CONNECT
                            // starts again from connectGatt.
                            ReleaseBLEResource();
                        }

                    }
                };
                myhandler.postDelayed(BLE_Connect_Runnable, ble_link_timeout);
            }

            BluetoothDevice BLEDevice = IxvizoApplication.BLEadapter.getRemoteDevice(get6Mac());
            // An existing BLEGatt is reconnected rather than opening a second client; autoConnect
            // false below asks for a direct connection.
            if (BLEGatt != null) {
                BLEGatt.connect();
            } else {
                BLEGatt = BLEDevice.connectGatt(IxvizoApplication.getInstance(), false, GattCallback);
            }

        } else {
            if (callback != null) {
                // Without an adapter nothing is attempted and no timeout is armed; with a null
                // callback the failure goes unreported.
                callback.onFail_Content(IWifiMsgCallback.fail_ble_nobleadapter);
            }
        }

    }

    @Override
    public void SEND_ALTERDEVICEINFORMATION(String Name,
                                            final IWifiMsgCallback callback) {
        setAucDesc(Name);
        SyncDeviceUtil.ModifyDevice(this, callback);

    }

    public void SEND_BLE_DATA(byte[] data) {
        if (getIsConnect()) {
            List<byte[]> sendBuffer;
            // Only devicetype_ble uses unmountData; every other device type uses unmountData_new.
            if (getDeviceType() == BaseDevice.devicetype_ble) {
                sendBuffer = BlePacketUtil.unmountData(data);
            } else {
                sendBuffer = BlePacketUtil.unmountData_new(data);
            }
            final List<byte[]> list = sendBuffer;
            // The writes run on a pool thread because each packet is followed by a 10 ms sleep.
            IxvizoApplication.getThreadPool().execute(new Runnable() {

                @Override
                @TargetApi(18)
                public void run() {
                    // The fields are read once, so the whole loop uses one characteristic and one
                    // gatt even if ReleaseBLEResource clears the fields meanwhile; if either is
                    // already null, nothing is written.
                    final BluetoothGattCharacteristic rxChar = RxChar;
                    final BluetoothGatt gatt = BLEGatt;
                    if (rxChar != null && gatt != null) {
                        for (byte[] disdata : list) {

                            rxChar.setValue(disdata);
                            // Write without response; the 10 ms pause spaces the packets, since no
                            // acknowledgement paces them.
                            rxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            gatt.writeCharacteristic(rxChar);
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                            }
                        }

                    }
                }
            });


        } else {

            // When not connected, the data is dropped and listeners are told the device is
            // disconnected.
            SEND_BroadCast(BLE_BROADCAST_DisConnected);
        }

    }

    @TargetApi(18)
    class IxvizoGattCallback extends BluetoothGattCallback {
        private long lastTime;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int arg1, int newState) {
            LogUtils.print("Status:" + newState + "======"
                    + this);

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Reaching the connected state is not enough to send: setIsConnect(true) waits
                // until onServicesDiscovered finds the write characteristic.
                BLEGatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.print("setIsConnect false");
                setIsConnect(false);
                // A waiting caller is answered with onTimeout rather than a broadcast; either way
                // the resources are released below.
                if (BLE_Connect_Runnable != null) {
                    // a connect attempt is still pending

                    BLE_Connect_Callback.onTimeout();
                    RemoveConnectRunnable();

                } else {
                    SEND_BroadCast(BLE_BROADCAST_DisConnected);
                }
                ReleaseBLEResource();

            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService RxService = BLEGatt
                        .getService(RX_SERVICE_UUID);
                // devicetype_ble devices are written through RX_CHAR_UUID and notify on
                // TX_CHAR_UUID.
                if (RxService != null && getDeviceType() == BaseDevice.devicetype_ble) {
                    RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
                    TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
                    // Notifications need both the local flag and the CCCD write to the device.
                    BLEGatt.setCharacteristicNotification(TxChar, true);
                    BluetoothGattDescriptor descriptor = TxChar
                            .getDescriptor(CCCD);
                    if (descriptor != null) {
                        descriptor
                                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        BLEGatt.writeDescriptor(descriptor);
                    }
                } else if (RxService != null && getDeviceType() == BaseDevice.devicetype_ble_new) {
                    // The newer device type both writes and notifies through the TX
                    // characteristic.
                    RxChar = RxService.getCharacteristic(TX_CHAR_UUID);
                    TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
                    BLEGatt.setCharacteristicNotification(TxChar, true);
                    BluetoothGattDescriptor descriptor = TxChar
                            .getDescriptor(CCCD);
                    if (descriptor != null) {
                        descriptor
                                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        BLEGatt.writeDescriptor(descriptor);
                    }
                }
                // The link counts as up only when a write characteristic was found; otherwise
                // isConnect is left unchanged and a pending timeout will fire later.
                if (RxChar != null) {
                    setIsConnect(true);
                    if (BLE_Connect_Runnable != null) {
                        AfterConnectAction(BLE_Connect_Callback);
                    } else {
                        SEND_BroadCast(BLE_BROADCAST_Connected);
                    }

                    LogUtils.print("蓝牙连接成功 " + getAucDesc());
                }

            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // 写完毕 不能保证 一定成功
            if (status == BluetoothGatt.GATT_SUCCESS && RX_CHAR_UUID.equals(characteristic.getUuid())) {
                // Logs the milliseconds between successive successful writes to RX_CHAR_UUID;
                // lastTime starts at 0, so the first value is the whole clock reading.
                long curr = System.currentTimeMillis();
                LogUtils.print("onCharacteristicWrite:" + (curr - lastTime));
                lastTime = curr;
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            // Each notification chunk goes through BlePacketUtil.readData, and only a non-null
            // result is handed to processData.
            byte[] alldata = BlePacketUtil.readData(data);
            if (alldata != null) {
                processData(alldata);
            }

        }

    }

    /**
     * Hook run after services are discovered while a connect callback is pending; the base does
     * nothing, and subclasses decide how to complete the callback.
     */
    public void AfterConnectAction(IWifiMsgCallback aftercallback) {

    }

    /**
     * Cancels the timeout and nulls the field, which also tells the GATT callbacks that no caller
     * is waiting; a second call does nothing.
     */
    protected void RemoveConnectRunnable() {
        if (BLE_Connect_Runnable != null) {
            WifiService.TransHandler
                    .removeCallbacks(BLE_Connect_Runnable);
            BLE_Connect_Runnable = null;
        }
    }

    /**
     * Address passed to getRemoteDevice: the first six bytes of getMac(); a shorter array makes
     * arraycopy throw.
     */
    public byte[] get6Mac() {
        byte[] mac6 = new byte[6];
        System.arraycopy(getMac(), 0, mac6, 0, 6);
        return mac6;
    }

    /**
     * Receives each complete frame from onCharacteristicChanged; subclasses parse it.
     */
    public void processData(byte[] alldata) {

    }

    @TargetApi(18)
    public void ReleaseBLEResource() {
        // With RxChar cleared, a SEND_BLE_DATA worker that starts afterwards writes nothing.
        RxChar = null;
        // A still-posted timeout is cancelled.
        RemoveConnectRunnable();
        BLE_Connect_Callback = null;
        if (BLEGatt != null) {
            BLEGatt.disconnect();
        }
        if (BLEGatt != null) {
            // disconnect is followed by close to free the client, and BLEGatt is nulled so the
            // next SEND_CONNECT calls connectGatt again.
            BLEGatt.close();
        }
        BLEGatt = null;
    }

    /**
     * Sends a local broadcast whose action is the given string, with the full MAC under the extra
     * "Mac".
     */
    protected void SEND_BroadCast(String conetnt) {
        Intent intent = new Intent();
        intent.setAction(conetnt);
        intent.putExtra("Mac", getMac());
        IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);
    }

}
