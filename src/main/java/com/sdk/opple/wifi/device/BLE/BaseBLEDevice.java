/*
 * Manages one device's BLE GATT link. SEND_CONNECT opens a BluetoothGatt or reuses one, and when a
 * callback is given it also arms a timeout on WifiService.TransHandler. GattCallback then
 * discovers services, picks the write and notify characteristics by device type and marks the
 * device connected. Outgoing data is split into packets by BlePacketUtil and written from the
 * thread pool, while notifications go through BlePacketUtil.readData to processData, which
 * subclasses override. BLEGatt, RxChar, BLE_Connect_Runnable and BLE_Connect_Callback are shared
 * between caller threads and Bluetooth callbacks, and ReleaseBLEResource clears them.
 */
package com.sdk.opple.wifi.device.BLE;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.DeviceManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.device.BaseDevice;
import com.sdk.opple.wifi.service.WifiService;
import com.sdk.opple.wifi.util.BlePacketUtil;

import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BaseBLEDevice extends BaseDevice {


    /**
     * Delay in milliseconds before the connect timeout runnable fires.
     */
    public static final int ble_link_timeout = 20000;
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Descriptor on TxChar; writing ENABLE_NOTIFICATION_VALUE to it is what makes incoming data
     * arrive through onCharacteristicChanged.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Intent actions sent by SEND_BroadCast when no connect callback is pending; each intent
     * carries getMac() under the extra "Mac".
     */
    public static String BLE_BROADCAST_Connected = "ble_connected";
    public static String BLE_BROADCAST_DisConnected = "ble_disconnected";

    /**
     * Null before the first connectGatt and again after ReleaseBLEResource; while non-null,
     * SEND_CONNECT reuses it through connect().
     */
    public BluetoothGatt BLEGatt = null;
    /**
     * Set in onServicesDiscovered; a non-null RxChar is what lets the device be marked connected,
     * and SEND_BLE_DATA stops writing once it is cleared.
     */
    public BluetoothGattCharacteristic RxChar = null;
    public BluetoothGattCharacteristic TxChar = null;
    public IxvizoGattCallback GattCallback = new IxvizoGattCallback();

    /**
     * Non-null only while a callback-driven connect is pending; the Gatt callbacks test this field
     * to choose between answering the callback and sending a broadcast.
     */
    protected Runnable BLE_Connect_Runnable = null;
    protected IWifiMsgCallback BLE_Connect_Callback = null;

    public BaseBLEDevice() {
        isConnect = false;
    }

    /**
     * The flag is cleared before teardown, so SEND_BLE_DATA calls made from now on broadcast a
     * disconnect instead of queuing packets.
     */
    public void SEND_DISCONNECT() {
        setIsConnect(false);
        ReleaseBLEResource();
    }

    /**
     * A null callback arms no timeout, and the outcome then arrives only as a broadcast. With no
     * adapter, a given callback gets onFail_Content(29) and no connect is attempted.
     */
    public void SEND_CONNECT(IWifiMsgCallback callback) {
        if (IxvizoApplication.BLEadapter != null) {

            if (callback != null) {
                BLE_Connect_Callback = callback;
                Handler myhandler = WifiService.TransHandler;
                // Fires after ble_link_timeout unless RemoveConnectRunnable cancels it first. The
                // null check skips it if ReleaseBLEResource has already dropped the callback.
                BLE_Connect_Runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (BLE_Connect_Callback != null) {
                            BLE_Connect_Callback.onTimeout();
                            RemoveConnectRunnable();
                            ReleaseBLEResource();
                        }

                    }
                };
                myhandler.postDelayed(BLE_Connect_Runnable, ble_link_timeout);//20 sec timeout
            }


            // Only the first six bytes of the stored MAC form the Bluetooth address passed to
            // getRemoteDevice.
            BluetoothDevice BLEDevice = IxvizoApplication.BLEadapter.getRemoteDevice(get6Mac());
            // An existing Gatt is reconnected with the same GattCallback; otherwise a direct
            // connection is opened with autoConnect false.
            if (BLEGatt != null) {
                BLEGatt.connect();
            } else {
                BLEGatt = BLEDevice.connectGatt(IxvizoApplication.getInstance(), false, GattCallback);
            }
        } else {
            if (callback != null) {
                callback.onFail_Content(29);
            }
        }

    }

    /**
     * Stores the new name locally and persists the database without contacting the device;
     * callback must not be null.
     */
    @Override
    public void SEND_ALTERDEVICEINFORMATION(String Name, IWifiMsgCallback callback) {
        setAucDesc(Name);
        IxvizoApplication.getDBM().WriteDataBase();
        callback.onSucess();
    }

    /**
     * Disconnects, removes the device from DeviceManger by Macbyte and saves the database;
     * callback must not be null.
     */
    @Override
    public void SEND_REMOVEDEVICE(IWifiMsgCallback callback) {
        SEND_DISCONNECT();
        DeviceManger.RemoveDevice(Macbyte);
        IxvizoApplication.getDBM().WriteDataBase();
        callback.onSucess();

    }

    /**
     * Success is reported as soon as SEND_REMOVEDEVICE returns; callback must not be null.
     */
    @Override
    public void SEND_RESET(IWifiMsgCallback callback) {
        SEND_REMOVEDEVICE();
        callback.onSucess();
    }


    /**
     * Device type 1 is split with unmountData and every other type with unmountData_new, and the
     * packets are sent in order on the thread pool. When not connected, nothing is sent and a
     * disconnected broadcast goes out instead.
     */
    public void SEND_BLE_DATA(byte[] data) {
        if (isConnect) {
            List<byte[]> sendBuffer;
            if (getDeviceType() == 1) {
                sendBuffer = BlePacketUtil.unmountData(data);
            } else {
                sendBuffer = BlePacketUtil.unmountData_new(data);
            }


            IxvizoApplication.getThreadPool().execute(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                public void run() {

                    // RxChar and BLEGatt are re-read for each packet, so a concurrent
                    // ReleaseBLEResource ends the loop and the remaining packets are dropped.
                    for (byte[] b : sendBuffer) {
                        BluetoothGattCharacteristic rx = RxChar;
                        BluetoothGatt gatt = BLEGatt;
                        if (rx == null || gatt == null) {
                            break;
                        }
                        rx.setValue(b);
                        // Writes go without response, and a 10 ms sleep spaces consecutive writes;
                        // an interrupted sleep is ignored and the loop continues.
                        rx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        gatt.writeCharacteristic(rx);

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            });

        } else {
			SEND_BroadCast(BLE_BROADCAST_DisConnected);
        }

    }

    /**
     * Nulling the field also tells the Gatt callbacks that no callback-driven connect is pending;
     * a second call does nothing.
     */
    protected void RemoveConnectRunnable() {
        if (BLE_Connect_Runnable != null) {
            WifiService.TransHandler.removeCallbacks(BLE_Connect_Runnable);
            BLE_Connect_Runnable = null;
        }

    }

    /**
     * Example: a MAC array {1,2,3,4,5,6,7,8} yields {1,2,3,4,5,6}; a MAC shorter than six bytes
     * makes arraycopy throw.
     */
    public byte[] get6Mac() {
        byte[] mac6 = new byte[6];
        System.arraycopy(getMac(), 0, mac6, 0, 6);
        return mac6;
    }

	/**
	 * Receives each non-null result of BlePacketUtil.readData; empty here so subclasses can decode
	 * messages.
	 */
	public void processData(byte[] alldata) {
	}

	/**
	 * Called after successful discovery while a connect is pending, with that connect's callback;
	 * the base does nothing, and BaseBLELight overrides it to answer.
	 */
	public void AfterConnectAction(IWifiMsgCallback aftercallback) {
	}
	
    /**
     * Drops the pending callback without answering it, and closes the Gatt so the next connect
     * calls connectGatt anew. An already-posted timeout runnable is cancelled.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void ReleaseBLEResource() {
        // RxChar is cleared first so a running SEND_BLE_DATA loop stops at its next packet.
        RxChar = null;
        RemoveConnectRunnable();
        BLE_Connect_Callback = null;
        if (BLEGatt != null) {
            BLEGatt.disconnect();
        }
        if (BLEGatt != null) {
            BLEGatt.close();
        }
        BLEGatt = null;
    }

	/**
	 * The action is the given string, and the intent goes out through the application's local
	 * broadcast manager.
	 */
	protected void SEND_BroadCast(String conetnt) {
        Intent intent=new Intent();
		intent.setAction(conetnt);
        intent.putExtra("Mac", getMac());
		IxvizoApplication.getLocalBroadManger().sendBroadcast(intent);	
	}


    /**
     * A single instance per device receives every GATT event and is reused across reconnects.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    class IxvizoGattCallback extends BluetoothGattCallback {
        /**
         * Time of the previous successful write to RX_CHAR_UUID, used only to log the gap between
         * writes; it starts at 0.
         */
        private long lastTime;

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if(status== BluetoothGatt.GATT_SUCCESS){
                if(RX_CHAR_UUID.equals(characteristic.getUuid())){
                    long curr = System.currentTimeMillis();
                    Log.d("ixvizo","onCharacteristicWrite:"+(curr - lastTime));
                    lastTime = curr;
                }
            }
        }

        @Override
        public void onCharacteristicChanged(android.bluetooth.BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // processData is called only when BlePacketUtil.readData returns a non-null array for
            // this notification's bytes.
            byte[] data = characteristic.getValue();
            byte[] alldata = BlePacketUtil.readData(data);
            if (alldata != null) {
                processData(alldata);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Type 1 writes to RX_CHAR_UUID and listens on TX_CHAR_UUID, while type 4 uses
            // TX_CHAR_UUID for both. Other types set no characteristics here, so RxChar stays null
            // and the device is not marked connected by this callback.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService RxService = BLEGatt.getService(RX_SERVICE_UUID);

                if (RxService != null && getDeviceType() == 1) {
                    RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
                    TxChar = RxService.getCharacteristic(TX_CHAR_UUID);

                    BLEGatt.setCharacteristicNotification(TxChar, true);
                    BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        BLEGatt.writeDescriptor(descriptor);
                    }

                } else if (RxService != null && getDeviceType() == 4) {
                    RxChar = RxService.getCharacteristic(TX_CHAR_UUID);
                    TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
                    BLEGatt.setCharacteristicNotification(TxChar, true);
                    BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        BLEGatt.writeDescriptor(descriptor);
                    }
                }

                // With a connect pending, its callback goes to AfterConnectAction; otherwise a
                // connected broadcast is sent.
                if (RxChar != null) {
                    setIsConnect(true);

					if (BLE_Connect_Runnable != null) {
						AfterConnectAction(BLE_Connect_Callback);
					} else {
						SEND_BroadCast(BLE_BROADCAST_Connected);							
					}

                    Log.d("roger", "蓝牙连接成功 " + getAucDesc());
                }


            }


        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d("ixvizo", "Status:" + newState + "======" + this);

            // Characteristics can be looked up only after discovery, so the connected state starts
            // discovery and isConnect waits for onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                BLEGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {


                // A pending connect is answered with onTimeout and otherwise a disconnected
                // broadcast goes out; either way the Gatt is closed, so the next SEND_CONNECT
                // calls connectGatt again.
                Log.d("ixvizo", "setIsConnect false");
                setIsConnect(false);
                if (BLE_Connect_Runnable != null) {
                    BLE_Connect_Callback.onTimeout();
                    RemoveConnectRunnable();
                } else {
					SEND_BroadCast(BLE_BROADCAST_DisConnected);
                }

                ReleaseBLEResource();
            }
        }


    }
}
