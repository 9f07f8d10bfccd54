/*
 * Builds outgoing device packets and sends them over the LAN, the cloud, broadcast or Bluetooth,
 * registering each send for reply tracking. Each method takes a transaction number from
 * TransManger (or BLETransManger for the newer Bluetooth format) and wraps the message with
 * ProtocalModel. Wi-Fi paths then apply local and/or cloud encoding through EncryptionUtil_New and
 * hand the bytes to ThreadPoolSendMsgUtil, while Bluetooth paths call the device's SEND_BLE_DATA.
 * When a callback is given, a timeout runnable is posted on the shared WifiService.TransHandler
 * and stored with the transaction number via AddItem. Most methods then report the message to
 * LogAnaUtil unless its type is one of five excluded values.
 */
package com.sdk.opple.wifi.util;

import android.os.Handler;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.BLETransManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.device.BLE.BaseBLEDevice;
import com.sdk.opple.wifi.device.BaseDevice;
import com.sdk.opple.wifi.model.BLEProtocalModel;
import com.sdk.opple.wifi.model.ProtocalModel;
import com.sdk.opple.wifi.service.WifiService;

/**
 * 协助发包,简化发包流程借口方法
 */
public class FastPackageUtil {

    /**
     * 通用发包方式<br/>
     * 使用本地和远程两种方式发包,返回超时时执行回调<br/>
     * {@link IWifiMsgCallback#onTimeout()}
     * 
     * @param dev
     *            目标设备
     * @param msgtype
     *            消息类型
     * @param msg
     *            消息体
     * @param sendtimes
     *            发包次数
     * @param timeout
     *            设置超时时间(毫秒),在没有收到返回后多久回调
     *            {@link IWifiMsgCallback#onTimeout()}
     * @param call
     *            增加回调
     */
    public static void SEND_Common(final BaseDevice dev, final int msgtype, final byte[] msg,
            final int sendtimes, int timeout, final IWifiMsgCallback call) {
        // A null device makes the whole call a no-op: nothing is sent, no timeout is posted and no
        // transaction is registered.
        if (dev != null) {
            final ProtocalModel protocal = new ProtocalModel();
            // The transaction number is final so the timeout runnable can remove exactly this
            // entry later; the same number is also handed to the packet builder.
            final int Trans = TransManger.GetTransNum();
            // This overload builds the header from the device object itself, unlike the other
            // methods, which pass the stored user ID and dev.getIDL() explicitly.
            byte[] rawpacket = protocal.getPackage(Trans, dev, msgtype, msg);
            // 本地加密
            byte[] local = EncryptionUtil_New.EnCodeLocal(rawpacket,
                    dev.getLocalPWD());
            // 云端加密
            byte[] cloud = EncryptionUtil_New.EnCodeCloud(local, IxvizoApplication.getSPU().getPWDcloud());
            // 发送包到对应的ip
            ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes, local,
                    dev.getLocalIP(), cloud);
            // The cloud bytes are encoded from the already locally encoded bytes, so both payloads
            // share the same local layer; one task gets the local bytes with the device's LAN IP
            // and the cloud bytes together.
            task.SendWifiMsg();

            // Every timeout in this class is scheduled on this one shared handler, so each runs on
            // that handler's looper thread.
            final Handler myhandler = WifiService.TransHandler;
            Runnable myrunnable = null;
            // Without a callback no timeout is scheduled and myrunnable stays null, yet the
            // transaction is still registered below.
            if (call != null) {
                myrunnable = new Runnable() {

                    @Override
                    public void run() {
                        // For this one message type, a timeout also marks the device as not
                        // connected and sets its switch state to 0 before the callback runs.
                        if (msgtype == 51314688) {
                            dev.setIsConnect(false);
                            dev.getState().setSwitch((byte) 0);
                        }
                        call.onTimeout();
                        // Removal happens after onTimeout returns, so the callback runs while the
                        // transaction is still registered.
                        TransManger.RemoveItem(Trans);
                    }
                };
                // The timeout is in milliseconds, as postDelayed expects; for example, 3000 runs
                // the runnable about three seconds after posting unless it is removed from the
                // handler first.
                myhandler.postDelayed(myrunnable, timeout);
            }
            // AddItem runs after postDelayed, so the runnable stored with the callback and device
            // under this transaction number is the one already queued.
            TransManger.AddItem(Trans, call, dev, myrunnable);

            // 统计
            if ((msgtype != 51314688)
                    && (msgtype != 33619968)
                    && (msgtype != 34603008)
                    && (msgtype != 67174400) && (msgtype != 309893872)) {
                // The five listed types are left out of statistics; every other type is passed
                // with its raw, unencoded body.
                LogAnaUtil.Ana_Msg(msgtype, msg, dev);
            }
        }
    }

    /**
     * 原通用发包方法
     */
    public static void SEND_Common_ori(final BaseDevice dev, final int msgtype, final byte[] msg,
            final int sendtimes, int timeout, final IWifiMsgCallback call) {
        // Follows the same flow as SEND_Common, but the header uses the stored user ID and
        // dev.getIDL(), sending goes through SendWifiMsg_ori, and the timeout does not change
        // device state.
        final ProtocalModel protocal = new ProtocalModel();
        final int Trans = TransManger.GetTransNum();
        byte[] rawpacket = protocal.getPackage(Trans,
                IxvizoApplication.getSPU().getUserID(), dev.getIDL(), msgtype, msg);
        // 本地加密
        byte[] local = EncryptionUtil_New.EnCodeLocal(rawpacket,
                dev.getLocalPWD());
        // 云端加密
        byte[] cloud = EncryptionUtil_New.EnCodeCloud(local, IxvizoApplication.getSPU().getPWDcloud());
        // 发送包到对应的ip
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes, local,
                dev.getLocalIP(), cloud);
        task.SendWifiMsg_ori();

        final Handler myhandler = WifiService.TransHandler;
        Runnable myrunnable = null;
        if (call != null) {
            myrunnable = new Runnable() {

                @Override
                public void run() {
                    call.onTimeout();
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        // Registered even when call is null, with a null runnable.
        TransManger.AddItem(Trans, call, dev, myrunnable);

        if ((msgtype != 51314688)
                && (msgtype != 33619968)
                && (msgtype != 34603008)
                && (msgtype != 67174400) && (msgtype != 309893872)) {
            LogAnaUtil.Ana_Msg(msgtype, msg, dev);
        }
    }

    /**
     * 仅本地发包
     * 
     * @param dev
     *            目标设备
     * @param msgtype
     *            消息类型
     * @param msg
     *            消息体
     * @param sendtimes
     *            发包次数
     * @param call
     *            增加回调
     * @param timeout
     *            设置超时时间(毫秒),在没有收到返回后多久回调
     *            {@link IWifiMsgCallback#onTimeout()}
     */
    public static void SEND_LocalOnly(final BaseDevice dev, final int msgtype, final byte[] msg,
            final int sendtimes, final int timeout, final IWifiMsgCallback call) {
        final int Trans = TransManger.GetTransNum();
        final ProtocalModel protocal = new ProtocalModel();

        byte[] rawpacket = protocal.getPackage(Trans,
                IxvizoApplication.getSPU().getUserID(), dev.getIDL(), msgtype, msg);
        // 本地加密
        byte[] local = EncryptionUtil_New.EnCodeLocal(rawpacket,
                dev.getLocalPWD());
        // 发送包到对应的ip
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes, local,
                dev.getLocalIP(), null);
        // Passing null as the cloud payload leaves only the local bytes addressed to the device's
        // LAN IP.
        task.SendWifiMsg();

        final Handler myhandler = WifiService.TransHandler;

        Runnable myrunnable = null;
        if (call != null) {
            // The lambda does the same as the anonymous runnables elsewhere: it reports the
            // timeout, then drops the transaction.
            myrunnable = () -> {
                call.onTimeout();
                TransManger.RemoveItem(Trans);
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        TransManger.AddItem(Trans, call, dev, myrunnable);
        if ((msgtype != 51314688)
                && (msgtype != 33619968)
                && (msgtype != 34603008)
                && (msgtype != 67174400) && (msgtype != 309893872)) {
            LogAnaUtil.Ana_Msg(msgtype, msg, dev);
        }
    }

    /**
     * 不加密发包
     * 
     * @param dev
     *            目标设备
     * @param msgtype
     *            消息类型
     * @param msg
     *            消息体
     * @param sendtimes
     *            发包次数
     * @param call
     *            增加回调
     * @param timeout
     *            设置超时时间(毫秒),在没有收到返回后多久回调
     *            {@link IWifiMsgCallback#onTimeout()}
     */
    public static void SEND_NOPWD(final BaseDevice dev, final int msgtype, final byte[] msg,
            final int sendtimes, int timeout, final IWifiMsgCallback call) {

        final int Trans = TransManger.GetTransNum();
        final ProtocalModel protocal = new ProtocalModel();

        byte[] rawpacket = protocal.getPackage(Trans, IxvizoApplication.getSPU().getUserID(),
                dev.getIDL(), msgtype, msg);
        // EnCodeLocal is still called, with a null password instead of the device key, the same
        // way the broadcast methods call it.
        byte[] local = EncryptionUtil_New.EnCodeLocal(rawpacket, null);
        // No cloud payload is built, so as in SEND_LocalOnly only the device's LAN IP is given to
        // the task.
        byte[] cloud = null;
        // 发送包到对应的ip
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes, local,
                dev.getLocalIP(), cloud);
        task.SendWifiMsg();

        final Handler myhandler = WifiService.TransHandler;
        Runnable myrunnable = null;
        if (call != null) {
            myrunnable = () -> {
                call.onTimeout();
                TransManger.RemoveItem(Trans);
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        TransManger.AddItem(Trans, call, dev, myrunnable);
        if ((msgtype != 51314688)
                && (msgtype != 33619968)
                && (msgtype != 34603008)
                && (msgtype != 67174400) && (msgtype != 309893872)) {
            LogAnaUtil.Ana_Msg(msgtype, msg, dev);
        }
    }

    /**
     * 仅云端发包<br/>
     * 
     * @param dev
     *            目标设备
     * @param msgtype
     *            消息类型
     * @param msg
     *            消息体
     * @param sendtimes
     *            发包次数
     * @param call
     *            增加回调
     * @param timeout
     *            设置超时时间(毫秒),在没有收到返回后多久回调
     *            {@link IWifiMsgCallback#onTimeout()}
     */
    public static void SEND_CloudOnly(final BaseDevice dev, final int msgtype, final byte[] msg,
            final int sendtimes, int timeout, final IWifiMsgCallback call, int transtype,
            byte[] transcontext) {
        int uid = IxvizoApplication.getSPU().getUserID();
        int did;
        // With no device, the destination ID falls back to the user's own ID; for example, user
        // 1001 with dev null gives uid = did = 1001.
        if (dev != null) {
            did = dev.getIDL();
        } else {
            did = uid;
        }
        final int Trans = TransManger.GetTransNum();
        final ProtocalModel protocal = new ProtocalModel();

        // Two message types set destination address and object types before packing: both use
        // address type 1, one with object type 1 and the other with 0; every other type keeps the
        // model's defaults. These two types are also among the ones excluded from statistics
        // below.
        switch (msgtype) {
            case 34603008:
                protocal.setDest_add_type(1);
                protocal.setDest_obj_type(1);
                break;
            case 309893872:
                protocal.setDest_add_type(1);
                protocal.setDest_obj_type(0);
                break;
        }
        byte[] rawpacket = protocal.getPackage(Trans, uid, did, msgtype, msg);
        // 云端加密
        byte[] cloud = EncryptionUtil_New.EnCodeCloud(rawpacket, IxvizoApplication.getSPU().getPWDcloud());
        // 发送包到云端
        new ThreadPoolSendMsgUtil(sendtimes, null, null, cloud).SendWifiMsg();

        Runnable myrunnable = null;
        if (call != null) {
            final Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    call.onTimeout();
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        // This AddItem overload also stores transtype and transcontext with the transaction; dev
        // is null here when the fallback above was taken.
        TransManger.AddItem(Trans, call, dev, myrunnable, transtype, transcontext);

        if ((msgtype != 51314688)
                && (msgtype != 33619968)
                && (msgtype != 34603008)
                && (msgtype != 67174400) && (msgtype != 309893872)) {
            LogAnaUtil.Ana_Msg(msgtype, msg, dev);
        }

    }

    /**
     * 蓝牙通用发包方式<br/>
     * 通过蓝牙发包,返回超时时执行回调<br/>
     * {@link IWifiMsgCallback#onTimeout()}
     * 
     * @param dev
     *            目标设备
     * @param msgtype
     *            消息类型
     * @param msg
     *            消息体
     * @param timeout
     *            设置超时时间(毫秒),在没有收到返回后多久回调
     *            {@link IWifiMsgCallback#onTimeout()}
     * @param call
     *            增加回调
     */
    public static void SEND_BLE_Common(final BaseBLEDevice dev, final int msgtype,
            final byte[] msg, int timeout, final IWifiMsgCallback call) {
        ProtocalModel protocal = new ProtocalModel();
        final int Trans = TransManger.GetTransNum();
        // Zero user and device IDs are used, and the first 100 bytes of the result are then
        // dropped, keeping only what follows them.
        byte[] rawpacket = protocal.getPackage(Trans, 0, 0, msgtype, msg);

        // 去掉前100字节的包头
        byte[] packet = new byte[rawpacket.length - 100];
        // getPackage must return at least 100 bytes, or the array size above is negative and
        // NegativeArraySizeException is thrown; for example, a 120-byte packet yields a 20-byte
        // Bluetooth payload.
        System.arraycopy(rawpacket, 100, packet, 0, packet.length);
        Runnable myrunnable = null;
        if (call != null) {
            final Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    call.onTimeout();
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        // Here registration and the timeout come before SEND_BLE_DATA, and the payload gets no
        // local or cloud encoding.
        TransManger.AddItem(Trans, call, dev, myrunnable);

        dev.SEND_BLE_DATA(packet);
        if ((msgtype != 51314688)
                && (msgtype != 33619968)
                && (msgtype != 34603008)
                && (msgtype != 67174400) && (msgtype != 309893872)) {
            LogAnaUtil.Ana_Msg(msgtype, msg, dev);
        }
    }

    /**
     * 蓝牙新协议发包
     */
    public static void SEND_BLE_NEWProtocal(final BaseBLEDevice dev, short msgtype,
            final byte[] msg, int timeout, final IWifiMsgCallback call) {
        // This counter comes from BLETransManger, not TransManger; only index 3 of intToByte's
        // result goes into the packet, while the entry below is keyed by the full int.
        final int trans = BLETransManger.GetTransNum();
        byte btrans = ByteUtil.intToByte(trans)[3];
        BLEProtocalModel blemodel = new BLEProtocalModel(msg);
        blemodel.setSrc_trans(btrans);
        blemodel.setMsgtype(msgtype);

        Runnable myrunnable = null;
        if (call != null) {
            final Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    call.onTimeout();
                    BLETransManger.RemoveItem(trans);
                }
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        // No statistics call follows here, unlike in SEND_BLE_Common.
        BLETransManger.AddItem(trans, call, dev, myrunnable);
        // The packet bytes are produced only after registration, so the entry and timeout already
        // exist when the data is sent.
        dev.SEND_BLE_DATA(blemodel.PacktWithoutSqNo());

    }

    /**
     * 发送广播接口
     * 只发送局域网
     */
    public static void SEND_BroadCast(int msgtype, byte[] msg, int sendtimes) {
        ProtocalModel protocal = new ProtocalModel();
        // The transaction number is used only inside the packet: nothing is registered and no
        // timeout is posted.
        byte[] rawpacket = protocal.getPackage(TransManger.GetTransNum(),
                IxvizoApplication.getSPU().getUserID(), 0, msgtype, msg);
        // 本地加密
        byte[] local = EncryptionUtil_New.EnCodeLocal(rawpacket, null);

        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes, local,
                "255.255.255.255", null);
        task.SendWifiMsg();
    }

    /**
     * 只发送局域网
     * 
     * @param msgtype
     *            消息类型
     * @param msg
     *            消息体
     * @param sendtimes
     *            发包次数
     * @param timeout
     *            设置超时时间(毫秒)
     * @param call
     *            增加回调
     */
    public static void SEND_BROADCAST_CALLBACK(int msgtype, byte[] msg, int sendtimes,
            int timeout, final IWifiMsgCallback call) {
        ProtocalModel protocal = new ProtocalModel();
        final int Trans = TransManger.GetTransNum();
        // The header uses device ID 0, as in SEND_BroadCast, because no single device is targeted.
        byte[] rawpacket = protocal.getPackage(Trans,
                IxvizoApplication.getSPU().getUserID(), 0, msgtype, msg);
        // 本地加密
        byte[] local = EncryptionUtil_New.EnCodeLocal(rawpacket, null);

        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(sendtimes, local,
                "255.255.255.255", null);
        task.SendWifiMsg();

        Runnable myrunnable = null;
        if (call != null) {
            final Handler myhandler = WifiService.TransHandler;
            myrunnable = new Runnable() {
                @Override
                public void run() {
                    call.onTimeout();
                    TransManger.RemoveItem(Trans);
                }
            };
            myhandler.postDelayed(myrunnable, timeout);
        }
        // The transaction is stored with a null device, and no statistics call is made.
        TransManger.AddItem(Trans, call, null, myrunnable);
    }

}
