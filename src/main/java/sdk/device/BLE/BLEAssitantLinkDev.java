/*
 * Sends Wi-Fi credentials to a device over BLE and reports the device's answer. SEND_CONNECT opens
 * a GATT connection to the address in linkmac and arms a timeout on WifiService.TransHandler.
 * AssitlinkCallback then drives service discovery, notification setup and up to two reconnects.
 * Once RxChar is set, SEND_SSID_PWD packs the SSID and password into a 0x235 request and
 * SEND_BLE_DATA writes it in fragments. Reply fragments arriving on TxChar are reassembled by
 * BlePacketUtil and passed to processData, which either sets RecPWDAck or reports a failure
 * through IxvizoLinkManger. BLEGatt, RxChar and TxChar are shared by the caller thread, the thread
 * pool and the GATT callbacks.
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
import android.os.Handler;

import com.renvinix.znlib.util.LogUtils;

import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.link.IxvizoLinkManger;
import sdk.manger.BLETransManger;
import sdk.model.BLEProtocalModel;
import sdk.service.WifiService;
import sdk.util.BlePacketUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.LogAnaUtil;

@TargetApi(18)
public class BLEAssitantLinkDev extends BaseBLEDevice {

    /**
     * Reconnects left after a disconnect; SEND_CONNECT sets it to 2, so the third disconnect ends
     * the attempt.
     */
    private int trytimes = -1;
    /**
     * Address passed to getRemoteDevice by SEND_CONNECT and by every retry, so setLinkmac must be
     * called before connecting.
     */
    byte [] linkmac=new byte[6];

    /**
     * Lets the caller poll whether the device accepted the credentials from the last
     * SEND_SSID_PWD.
     */
    public boolean getRecPWDAck() {
        return RecPWDAck;
    }

    public void setRecPWDAck(boolean recPWDAck) {
        RecPWDAck = recPWDAck;
    }

    /**
     * Cleared by SEND_SSID_PWD and set only when a 0x236 reply carries call_sucess.
     */
    boolean RecPWDAck=false;

    /**
     * The first connect and every retry use this one instance, so all GATT events of this device
     * land in the same handlers.
     */
    public AssitlinkCallback GattCallback = new AssitlinkCallback();
    public BLEAssitantLinkDev() {
    }

    public void setLinkmac(byte[] linkmac) {
        this.linkmac = linkmac;
    }


    /**
     * Message type of the credential request; the device answers with 0x236, which processData
     * reads at offset 9.
     */
    public static final short sendssid_req_ssid=(short)(0x235);
    public static final short snedssid_res_ssid=(short)(0x236);


    /**
     * Result codes carried as a short at offset 11 of a 0x236 reply.
     */
    public static final short call_sucess = 0;
    public static final short call_ssid_error = 4;
    public static final short call_pwd_error = 5;
    public static final short call_unknown_error = 6;



    /**
     * Reads the message type as a short at offset 9 of the reassembled packet; only a 0x236 reply
     * is acted on, and every other type is dropped.
     */
    @Override
    public void processData(byte[] alldata) {
        short msgtype=ByteUtil.byteToShort(alldata,9);
        switch (msgtype) {
            case snedssid_res_ssid:
            {
                short result=ByteUtil.byteToShort(alldata,11);

                LogUtils.print("蓝牙监听msgtype：" + msgtype+"  result："+result+" alldata："+ByteUtil.byteToHexStringNoBlank(alldata));
                // Results are acted on only while IxvizoLinkManger.isContinue() is true. Result
                // codes other than the four listed are ignored.
                if(IxvizoLinkManger.isContinue())
                    switch (result){
                        // Success records the ack and releases the BLE connection without calling
                        // StopLink; each error reports its own fail code to the link callback and
                        // then stops the link.
                        case call_sucess:{
                            setRecPWDAck(true);
                            ReleaseBLEResource();
                            break;
                        }
                        case call_ssid_error:{
                            IxvizoLinkManger.getLinkCall().onFail_Content(IWifiMsgCallback.fail_ble_assitant_ssid);
                            IxvizoLinkManger.getBaselink().StopLink();
                            break;
                        }
                        case call_pwd_error:{
                            IxvizoLinkManger.getLinkCall().onFail_Content(IWifiMsgCallback.fail_ble_assitant_pwd);
                            IxvizoLinkManger.getBaselink().StopLink();
                            break;
                        }
                        case call_unknown_error:{
                            IxvizoLinkManger.getLinkCall().onFail_Content(IWifiMsgCallback.fail_ble_assitant_unknown);
                            IxvizoLinkManger.getBaselink().StopLink();
                            break;
                        }
                    }
                break;
            }
        }
    }


    /**
     * Splits the packet with BlePacketUtil.unmountData_new and writes the pieces in order on a
     * pool thread, so the caller never waits through the gaps between writes.
     */
    @Override
    @TargetApi(18)
    public void SEND_BLE_DATA(byte[] data) {
        final List<byte[]> sendBuffer = BlePacketUtil.unmountData_new(data);
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @TargetApi(18)
            @Override
            public void run() {
                for (byte[] b : sendBuffer) {
                    // A piece is skipped while RxChar is null, for example before discovery has
                    // finished or after SEND_RETRYCONNECT has cleared it.
                    if (RxChar != null) {
                        RxChar.setValue(b);
                        // Write-without-response gets no acknowledgement from the peer, so the 60
                        // ms sleep is what spaces the pieces; a 4-piece packet takes about 240 ms.
                        RxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        BLEGatt.writeCharacteristic(RxChar);

                        try {
                            Thread.sleep(60);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        });
    }


    /**
     * The payload is SSID at bytes 0..31 and password from byte 32, zero padded: 64 bytes, or
     * more when the password is longer than 32 UTF-8 bytes (up to 63 for WPA). The SSID must fit
     * in 32 UTF-8 bytes; a longer SSID is partly overwritten by the password.
     */
    public void SEND_SSID_PWD(String ssid,String pwd) {
        byte [] bssid= ByteUtil.StringTobyte_UTF8(ssid);
        byte [] bpwd= ByteUtil.StringTobyte_UTF8(pwd);
        // Example: a 10-byte password gives 32 + 32 = 64 bytes, while a 40-byte password gives 32
        // + 40 = 72.
        byte [] msg=new byte[32 + Math.max(32, bpwd.length)];
        System.arraycopy(bssid, 0, msg, 0, bssid.length);
        System.arraycopy(bpwd, 0, msg, 32, bpwd.length);

        // Only the last of the four bytes of the transaction number fits the one-byte source
        // transaction field.
        byte btrans = ByteUtil.intToByte(BLETransManger.GetTransNum())[3];
        BLEProtocalModel blemodel = new BLEProtocalModel(msg);
        blemodel.setSrc_trans(btrans);
        blemodel.setMsgtype(sendssid_req_ssid);

        LogUtils.print("辅助配网设备:"+getAucDesc()+" 发送ssid密码"+ssid);
        // Cleared before sending, so that an ack left over from an earlier attempt is not read as
        // success for this one.
        setRecPWDAck(false);

        SEND_BLE_DATA(blemodel.PacktWithoutSqNo());
    }



    /**
     * With a callback, a timeout runnable is posted on WifiService.TransHandler. The first of
     * three outcomes reports through BLE_Connect_Callback and removes it: discovery finding
     * RxChar, final failure in onConnectionStateChange, or the runnable firing after
     * ble_link_timeout. Without a callback no timeout is armed. autoConnect is false, so Android
     * makes one direct connection attempt.
     */
    @Override
    public void SEND_CONNECT(IWifiMsgCallback callback) {

        trytimes = 2;


        if (callback != null) {
            BLE_Connect_Callback = callback;
            Handler myhandler =WifiService.TransHandler;
            BLE_Connect_Runnable = new Runnable() {
                @Override
                public void run() {
                    if(BLE_Connect_Callback!=null){
                        BLE_Connect_Callback.onTimeout();
                        RemoveConnectRunnable();
                        ReleaseBLEResource();
                    }
                }
            };
            myhandler.postDelayed(BLE_Connect_Runnable, ble_link_timeout);
        }

            BluetoothDevice BLEDevice = IxvizoApplication.BLEadapter.getRemoteDevice(linkmac);
            BLEGatt = BLEDevice.connectGatt(IxvizoApplication.getInstance(),
                    false, GattCallback);

    }


    /**
     * Clears RxChar so that SEND_BLE_DATA pauses until discovery runs again. The old BluetoothGatt
     * is disconnected and closed before a new one is opened, so the previous client is released
     * rather than left registered.
     */
    private void SEND_RETRYCONNECT(){
        RxChar = null;
        if (BLEGatt != null) {
            BLEGatt.disconnect();
            BLEGatt.close();
            BLEGatt = null;
        }
        BluetoothDevice BLEDevice = IxvizoApplication.BLEadapter.getRemoteDevice(linkmac);
        BLEGatt = BLEDevice.connectGatt(IxvizoApplication.getInstance(),
                false, GattCallback);

    }


    /**
     * The chain runs from connected to discoverServices to channel setup and success; a disconnect
     * leads to a retry or to failure, and notifications feed processData.
     */
    @TargetApi(18)
    class AssitlinkCallback extends BluetoothGattCallback {

        private long lastTime;

        public AssitlinkCallback() {
            super();
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            if ((status == BluetoothGatt.GATT_SUCCESS)
                    && RX_CHAR_UUID.equals(characteristic.getUuid())) {
            }
        }

        /**
         * Notifications arrive one fragment at a time; processData runs only when
         * BlePacketUtil.readData returns a non-null array.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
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
                // devicetype_ble writes to RX_CHAR_UUID and listens on TX_CHAR_UUID, while
                // devicetype_ble_new uses TX_CHAR_UUID for both; any other device type leaves
                // RxChar as it was.
                if (RxService != null && getDeviceType() == BaseDevice.devicetype_ble) {
                    // 蓝牙桥优联发送通道为RX
                    RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
                    // 蓝牙桥优联接收通道为TX
                    TxChar = RxService.getCharacteristic(TX_CHAR_UUID);

                    // 注册蓝牙接收通道
                    BLEGatt.setCharacteristicNotification(TxChar, true);
                    // setCharacteristicNotification only enables delivery on the phone; writing
                    // ENABLE_NOTIFICATION_VALUE to the CCCD tells the device to start sending.
                    BluetoothGattDescriptor descriptor = TxChar
                            .getDescriptor(CCCD);
                    if (descriptor != null) {
                        descriptor
                                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        BLEGatt.writeDescriptor(descriptor);
                    }
                } else if (RxService != null && getDeviceType() == BaseDevice.devicetype_ble_new){
                    //蓝牙辅助通道
                    RxChar = RxService.getCharacteristic(TX_CHAR_UUID);
                    // 蓝牙桥优联接收通道为TX
                    TxChar = RxService.getCharacteristic(TX_CHAR_UUID);

                    // 注册蓝牙接收通道
                    BLEGatt.setCharacteristicNotification(TxChar, true);
                    BluetoothGattDescriptor descriptor = TxChar
                            .getDescriptor(CCCD);
                    if (descriptor != null) {
                        descriptor
                                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        BLEGatt.writeDescriptor(descriptor);
                    }
                }

                // The link counts as up only when a write channel was found. Success is delivered
                // on the thread pool, off the GATT callback thread, and only while the timeout
                // runnable is still set.
                if (RxChar != null) {
                    setIsConnect(true);
                    if (BLE_Connect_Runnable != null) {
                        IxvizoApplication.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                BLE_Connect_Callback.onSucess();
                            }
                        });
                        RemoveConnectRunnable();
                    }
                } else {
                    LogUtils.print("蓝牙连接但是无服务");
                }

            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // Connecting alone does not allow sending; discovery must finish and set RxChar first.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                BLEGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                // Example: after SEND_CONNECT sets 2, the first two disconnects reconnect (2→1,
                // then 1→0) and the third reports failure.
                if (trytimes > 0) {
                        trytimes--;
                        LogUtils.print("gateway:      尝试重连设备 还剩次数：" + (trytimes));
                    LogAnaUtil.APLink_LogCache(0, "蓝牙连接重试");
                        SEND_RETRYCONNECT();
                    } else {
                        // Final failure marks the device disconnected, reports a timeout if the
                        // caller is still waiting, and frees the BLE resources.
                        setIsConnect(false);
                        if (BLE_Connect_Runnable != null) {
                            BLE_Connect_Callback.onTimeout();
                            RemoveConnectRunnable();
                        }
                        ReleaseBLEResource();
                    }
            }
        }
    }
}
