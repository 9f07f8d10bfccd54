/*
 * Connects over Bluetooth LE to a device awaiting network setup and sends it the Wi-Fi SSID and
 * password. SEND_CONNECT opens a GATT link to linkmac and, when given a callback, arms a 20-second
 * timeout. The inner callback discovers the service, enables notifications and reports success,
 * after which SEND_SSID_PWD packs the credentials into a sendssid_req_ssid message. Incoming
 * notifications are reassembled and handed to processData, which maps the device's result code to
 * release or failure reporting. RxChar, TxChar and BLEGatt are shared between the GATT callback
 * thread and the pool thread that writes fragments.
 */
package com.sdk.opple.wifi.device.BLE;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.BLETransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.link.IxvizoLink;
import com.sdk.opple.wifi.model.BLEProtocalModel;
import com.sdk.opple.wifi.service.WifiService;
import com.sdk.opple.wifi.util.BlePacketUtil;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.LogAnaUtil;

import java.util.List;

/**
 * 蓝牙辅助配网设备，向待配网设备发送ssid以及密码
 * 
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEAssitantLinkDev extends BaseBLEDevice {

	/**
	 * 蓝牙断开后剩余的重连次数
	 */
	private int trytimes = -1;

	// 发送给待连接设备 ssid+pwd（565），设备回复配网结果（566）
	public static final short sendssid_req_ssid = (short) 0x0235;
	public static final short snedssid_res_ssid = (short) 0x0236;
	/**
	 * Result codes are read as a two-byte value at offset 11 of a snedssid_res_ssid reply; any
	 * value not listed here is ignored by processData.
	 */
	public static final short call_sucess = 0x0000;
	public static final short call_ssid_error = (short) 0x0004;
	public static final short call_pwd_error = (short) 0x0005;
	public static final short call_unknown_error = (short) 0x0006;

	// 存放MCU的mac地址
	byte[] linkmac = new byte[6];

	/**
	 * Must be set before SEND_CONNECT; Android's getRemoteDevice(byte[]) rejects an address that
	 * is not exactly 6 bytes.
	 */
	public void setLinkmac(byte[] linkmac) {
		this.linkmac = linkmac;
	}

	// 蓝牙连接来用的
	public AssitlinkCallback GattCallback = new AssitlinkCallback();

	/**
	 * Drives the link through connect, service discovery and notification setup, and feeds each
	 * reassembled notification to processData.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	// 扫描到后请求连接设备--当然连接不需要传递SSID等信息
	class AssitlinkCallback extends BluetoothGattCallback {

		private long lastTime;

		public AssitlinkCallback() {

		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (RX_CHAR_UUID.equals(characteristic.getUuid())) {
					// 发送成功
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			byte[] data = characteristic.getValue();

			// Only a non-null result from BlePacketUtil.readData reaches processData, so a
			// notification that yields null goes no further here.
			byte[] alldata = BlePacketUtil.readData(data);
			if (alldata != null) {
				processData(alldata);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BluetoothGattService RxService = BLEGatt
						.getService(RX_SERVICE_UUID);

				// Device type 1 writes to the RX characteristic and listens on TX; type 4 uses the
				// TX characteristic for both; any other type leaves RxChar and TxChar unchanged.
				if (RxService != null && getDeviceType() == 1) {
					RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
					TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
					// 开启指示
					BLEGatt.setCharacteristicNotification(TxChar, true);
					BluetoothGattDescriptor descriptor = TxChar
							.getDescriptor(CCCD);
					if (null != descriptor) {
						// setCharacteristicNotification only enables local delivery; writing
						// ENABLE_NOTIFICATION_VALUE to the CCCD descriptor is what asks the peer
						// to send notifications.
						descriptor
								.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						BLEGatt.writeDescriptor(descriptor);
					}
				}

				else if (RxService != null && getDeviceType() == 4) {
					RxChar = RxService.getCharacteristic(TX_CHAR_UUID);
					TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
					// 开启指示
					BLEGatt.setCharacteristicNotification(TxChar, true);
					BluetoothGattDescriptor descriptor = TxChar
							.getDescriptor(CCCD);
					if (null != descriptor) {
						descriptor
								.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						BLEGatt.writeDescriptor(descriptor);
					}
				}

				// A non-null RxChar is the test for a usable link; the success callback fires only
				// while a connect timeout runnable exists.
				if (RxChar != null) {
					setIsConnect(true);
					if (BLE_Connect_Runnable != null) {
						BLE_Connect_Callback.onSucess();
						RemoveConnectRunnable();
					}
				} else {
					Log.d("roger", "蓝牙连接但是无服务");
				}
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothGatt.STATE_CONNECTED) {
				// Characteristics cannot be looked up until discovery finishes, so setup continues
				// in onServicesDiscovered.
				BLEGatt.discoverServices();
			} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
				// SEND_CONNECT sets trytimes to 2, so the first two disconnects each trigger a
				// reconnect (2→1, 1→0) and the third reports a timeout and releases resources.
				if (trytimes > 0) {
					trytimes--;
					LogAnaUtil.APLink_LogCache(0, "蓝牙连接重试");
					SEND_RETRYCONNECT();
				} else {
					setIsConnect(false);
					if (BLE_Connect_Runnable != null) {
						BLE_Connect_Callback.onTimeout();
						RemoveConnectRunnable();
					}
					// 去除垃圾
					ReleaseBLEResource();
				}
			}
		}
	}

	/********************************************
	 * 数据的发送和接受处理区域
	 */

	public void SEND_SSID_PWD(String inputssid, String inputpwd) {
		byte[] ssid = ByteUtil.StringTobyte_UTF8(inputssid);
		byte[] pwd = ByteUtil.StringTobyte_UTF8(inputpwd);

		// SSID sits in bytes 0–31 and password from byte 32 (bytes 32–63, or further for a
		// password longer than 32 UTF-8 bytes), with unused bytes left zero. The SSID must encode
		// to at most 32 UTF-8 bytes, or the password overwrites its tail.
		byte[] senddata = new byte[32 + Math.max(32, pwd.length)];

		System.arraycopy(ssid, 0, senddata, 0, ssid.length);
		System.arraycopy(pwd, 0, senddata, 32, pwd.length);

		// Takes the byte at index 3 of the four-byte form of the next transaction number as the
		// message's source transaction byte.
		byte btrans = ByteUtil.intToByte(BLETransManger.GetTransNum())[3];
		BLEProtocalModel blemodel = new BLEProtocalModel(senddata);
		blemodel.setSrc_trans(btrans);
		blemodel.setMsgtype(sendssid_req_ssid);

		Log.d("roger", "辅助配网设备:" + getAucDesc() + " 发送ssid密码" + inputssid);
		// Returns as soon as the fragments are queued; the writes happen later on a pool thread.
		SEND_BLE_DATA(blemodel.PacktWithoutSqNo());
	};

	@Override
	public void processData(byte[] alldata) {
		// The message type is a two-byte value at offset 9; any type other than snedssid_res_ssid
		// is ignored.
		short msgtype = ByteUtil.byteToShort(alldata, 9);

		switch (msgtype) {

		case snedssid_res_ssid: {
			short caller_res = ByteUtil.byteToShort(alldata, 11);
			// A reply is acted on only while IxvizoLink.isContinue() is true. Success only
			// releases the BLE link, while each error code reports its own failure code (26, 27 or
			// 28) and then stops the whole linking process.
			if (IxvizoLink.isContinue()) {
				switch (caller_res) {
				case call_sucess:
					ReleaseBLEResource();
					break;
				case call_ssid_error:
					IxvizoLink.getLinkCall().onFail_Content(26);
					IxvizoLink.StopALL();
					break;
				case call_pwd_error:
					IxvizoLink.getLinkCall().onFail_Content(27);
					IxvizoLink.StopALL();
					break;
				case call_unknown_error:
					IxvizoLink.getLinkCall().onFail_Content(28);
					IxvizoLink.StopALL();
					break;
				}
			}
		}
			break;
		}

	}

	// 待发送的蓝牙片
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void SEND_BLE_DATA(byte[] datas) {
		final List<byte[]> sendBuffer;

		// Splitting happens on the caller's thread; only the writes and the pauses between them
		// run on the pool thread.
		sendBuffer = BlePacketUtil.unmountData_new(datas);

		IxvizoApplication.getThreadPool().execute(new Runnable() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
			@Override
			public void run() {

				for (byte[] data : sendBuffer) {
					// RxChar is checked before each fragment, so if a reconnect clears it partway
					// through, the remaining fragments are skipped.
					if (RxChar != null) {

						RxChar.setValue(data);
						// Writes without response get no acknowledgement, so the 60 ms pause below
						// is the only pacing between fragments.
						RxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						BLEGatt.writeCharacteristic(RxChar);
						try {
							// 每包间隔60ms
							Thread.sleep(60);
						} catch (InterruptedException e) {

						}
					}
				}
			}
		});
	};

	@Override
	public void SEND_CONNECT(IWifiMsgCallback connectcall) {
		// Each new connect attempt starts with two reconnect retries.
		trytimes = 2;

		// Without a callback, no timeout is armed and the attempt can only end through the
		// disconnect path.
		if (connectcall != null) {
			BLE_Connect_Callback = connectcall;
			final Handler myhandler = WifiService.TransHandler;
			BLE_Connect_Runnable = new Runnable() {
				public void run() {
					if (BLE_Connect_Callback != null) {
						BLE_Connect_Callback.onTimeout();
						RemoveConnectRunnable();
						ReleaseBLEResource();
					}
				}
			};
			// After 20 seconds, the runnable reports a timeout and releases the BLE resources,
			// provided a callback is still set.
			myhandler.postDelayed(BLE_Connect_Runnable, 20000);
		}

		BluetoothDevice BLEDevice = IxvizoApplication.BLEadapter
				.getRemoteDevice(linkmac);
		// autoConnect is false, so this is a direct connection attempt.
		BLEGatt = BLEDevice.connectGatt(IxvizoApplication.getInstance(), false,
				GattCallback);
	}

	/**
	 * 蓝牙连接失败后重试
	 * 
	 */
	private void SEND_RETRYCONNECT() {
		// RxChar is cleared first so the send loop stops and the success check in
		// onServicesDiscovered depends only on the new link; the old GATT is closed before a new
		// one replaces it.
		RxChar = null;
		if (BLEGatt != null) {
			BLEGatt.disconnect();
			BLEGatt.close();
			BLEGatt = null;
		}
		// 重连
		BluetoothDevice BLEDevice = IxvizoApplication.BLEadapter
				.getRemoteDevice(linkmac);
		BLEGatt = BLEDevice.connectGatt(IxvizoApplication.getInstance(), false,
				GattCallback);
	};

}
