/*
 * Routes incoming BLE response packets to the callbacks registered for their transaction, through
 * one lazily created shared instance. ProcessBLEPacket reads a 16-bit message type at offset 9 and
 * passes the packet to ProcessDevPacket. ProcessDevPacket looks up the device and callback by the
 * transaction number in byte 5 and calls RemoveRunnable and RemoveItem for it. It then either
 * compares the body with an expected reply set through setBackMsg or decodes it by message type.
 * ProcessBLEPacketNoProc runs the same comparison on whole packets for a fixed transaction slot.
 * All three entry points lock on the class object, so packets are handled one at a time, and the
 * OTA branch sleeps while holding that lock.
 */
package beacon.ixvizo.com.bluetoothsdk.manager;

import android.content.Intent;
import android.util.Log;

import beacon.ixvizo.com.bluetoothsdk.adapter.OPGATTAdapter;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BaseBLEDevice;
import beacon.ixvizo.com.bluetoothsdk.device.BaseControlDevice;
import beacon.ixvizo.com.bluetoothsdk.device.BridgeDevice;
import beacon.ixvizo.com.bluetoothsdk.model.Matrix;
import beacon.ixvizo.com.bluetoothsdk.model.MsgType;
import beacon.ixvizo.com.bluetoothsdk.model.Param;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;
import beacon.ixvizo.com.bluetoothsdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BLEReceiver {
    /**
     * Holds the single instance built by getInstance; it stays null until the first call.
     */
    private static BLEReceiver mBleReceiver = null;
    /**
     * Expected reply: while it is non-null, both packet handlers compare incoming data with it
     * instead of decoding by message type. Nothing in this class clears it after a comparison, so
     * it keeps applying to later packets until setBackMsg replaces it.
     */
    private byte[] backMsg;
    private int briefNum;

    //在一定时延内不接受notify通知，否则给予控件处理
    private boolean isNotifyThreadRunning = false;
    /**
     * Loop flag for the watcher thread in activityNotify: it is cleared once the stored end time
     * has passed, and set back to true when the thread exits.
     */
    private boolean allowReceiveNotify = true;

    private int ota99checkTimes;
    private static boolean otaTimeTaskCanRun;

    //region 单例模式
    public static BLEReceiver getInstance() {
        // Checked once without the lock and again inside it, so two threads racing on first use do
        // not both construct an instance.
        if (null == mBleReceiver) {
            synchronized (BLEReceiver.class) {
                if (null == mBleReceiver) {
                    mBleReceiver = new BLEReceiver();
                }
            }
        }
        return mBleReceiver;
    }

    private BLEReceiver() {
    }
    //endregion

    //region 返回处理-透传方式
    public void ProcessBLEPacket(byte[] packet) {
        // Takes the same class-level lock as the other handlers, so packet processing is
        // serialised across threads.
        synchronized (BLEReceiver.class) {
            // The two bytes starting at offset 9 are read as the message type that picks the
            // branch in ProcessDevPacket.
            short id = ByteUtil.byteToShort(packet, 9);
            ProcessDevPacket(id, packet);
        }
    }
    //endregion

    //region 返回处理-原始方式
    public void ProcessBLEPacketNoProc(byte[] packet) {
        synchronized (BLEReceiver.class) {

            // Uses the fixed transaction number tansNumForNoProc, since this method reads no
            // transaction field from the raw packet.
            IMsgCallBack callback = TransManger.FindNeedCallback(TransManger.tansNumForNoProc);

            // With no expected reply set, the packet is ignored and the entry for that slot is not
            // removed.
            if (null != backMsg) {
                //已有返回，置TransItem状态
                TransManger.RemoveRunnable(TransManger.tansNumForNoProc);
                TransManger.RemoveItem(TransManger.tansNumForNoProc);

                // Matches the whole packet byte for byte. Both outcomes report through onSuccess,
                // with code 200 for a match and FAIL_BACK_WRONG otherwise, so callers must check
                // the code rather than which method fired.
                if (Arrays.equals(backMsg, packet)) {
                    LogUtils.d("Jas", "回包相符");
                    if (null != callback) {
                        callback.onSuccess(200, ByteUtil.byteToHexStringNoBlank(packet), null);
                    }
                    return;
                } else {
                    LogUtils.d("Jas", "回包不相符");
                    if (null != callback) {
                        callback.onSuccess(IMsgCallBack.FAIL_BACK_WRONG, ByteUtil.byteToHexStringNoBlank(packet), null);
                    }
                    return;
                }

            }
        }
    }
    //endregion

    //region 应用层数据处理
    public void ProcessDevPacket(short msgtype, byte[] packet) {
        synchronized (BLEReceiver.class) {
            // Byte 5 holds the transaction number, and Java bytes are signed, so values above 0x7F
            // come out negative; for example, 0x85 gives -123.
            int transnum = packet[5];

            TransManger.FindItem(transnum);
            BaseBLEDevice dev = TransManger.FindDevice(transnum);

            // Device and callback are fetched before RemoveItem runs for this transaction, and
            // every path below uses only these local copies.
            IMsgCallBack callBack = TransManger.FindNeedCallback(transnum);

            // When an expected reply is set, the message type is ignored and the body is compared
            // with it.
            if (null != backMsg) {
                LogUtils.d("Jas", "backMsg=" + ByteUtil.byteToHexStringNoBlank(backMsg));
                //region 已有返回，置状态跳出
                TransManger.RemoveRunnable(transnum);
                TransManger.RemoveItem(transnum);

                if (null != callBack) {
                    //去除应用层包头9～13，因为无用
                    int bodylen = packet[6];
                    // Rejects a length below 5, which would give a negative array size and also
                    // covers signed values above 127, and rejects a body that would run past the
                    // end of the packet. Either case reports FAIL_BACK_WRONG with no data.
                    if (bodylen < 5 || bodylen - 5 > packet.length - 9) {
                        callBack.onFail(IMsgCallBack.FAIL_BACK_WRONG, null, null);
                        return;
                    }
                    byte[] bodyMsg = new byte[bodylen - 5];
                    System.arraycopy(packet, 9, bodyMsg, 0, bodyMsg.length);

                    // A match reports the body as hex through onSuccess; a mismatch reports it
                    // through onFail, so the caller can see what actually arrived.
                    if (Arrays.equals(backMsg, bodyMsg)) {
                        //成功
                        callBack.onSuccess(200, ByteUtil.byteToHexStringNoBlank(bodyMsg), null);
                    } else {
                        //内容不一样
                        callBack.onFail(IMsgCallBack.FAIL_BACK_WRONG, ByteUtil.byteToHexStringNoBlank(bodyMsg), null);
                    }
                }
                // Returns whether or not a callback exists, so no type-specific decoding runs
                // while an expected reply is set.
                return;
                //endregion
            } else {
                LogUtils.d("Jas", "backMsg=null");
            }
            // Reached only when no expected reply is set.
            TransManger.RemoveRunnable(transnum);
            TransManger.RemoveItem(transnum);

            switch (msgtype) {
                case MsgType.PAIR_RES:
                    //region 登陆
                    if (ByteUtil.byteToShort(packet[11]) == 0x00) {
                        OPGATTAdapter.getInstance().setRetryGattTimes(0);

                        LogUtils.d("Jas", "登录成功");
                        if (null != callBack) {
                            callBack.onSuccess(200, "登录成功", null);
                        }
                    } else {
                        LogUtils.d("Jas", "登录失败");
                        if (null != callBack) {
                            callBack.onFail(IMsgCallBack.FAIL_PAIR, null, null);
                        }
                    }
                    //endregion
                    break;

                case MsgType.READ_PARAM_RES:
                    //region 回传原始值
                    int status = ByteUtil.byteToShort(packet[11]);

                    if (status == 0) {
                        int cv = ByteUtil.byte2ToInt(packet, 12);
                        int rv = ByteUtil.byte2ToInt(packet, 14);
                        int gv = ByteUtil.byte2ToInt(packet, 16);
                        int bv = ByteUtil.byte2ToInt(packet, 18);
                        int battery = ByteUtil.byte2ToInt(packet, 20);
                        Param param = new Param();
                        param.setClearValue(cv);
                        param.setRedValue(rv);
                        param.setGreenValue(gv);
                        param.setBlueValue(bv);
                        param.setBattery(battery);
                        // Wrapped in a one-element list to fit the callback's List<?> data
                        // argument.
                        List<Param> params = new ArrayList<>();
                        params.add(param);

                        if (null != callBack) {
                            LogUtils.d("Jas", "ProcessDevPacket: callback is " + callBack.hashCode());
                            callBack.onSuccess(200, null, params);
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onFail(status, null, null);
                        }
                    }
                    //endregion
                    break;

                case MsgType.READ_MATRIX_RES:
                    //region 获取标定矩阵
                    status = ByteUtil.byteToShort(packet[11]);
                    if (status == 0) {
                        float m00 = ByteUtil.byte2float(packet, 12);
                        float m01 = ByteUtil.byte2float(packet, 16);
                        float m02 = ByteUtil.byte2float(packet, 20);
                        float m10 = ByteUtil.byte2float(packet, 24);
                        float m11 = ByteUtil.byte2float(packet, 28);
                        float m12 = ByteUtil.byte2float(packet, 32);
                        float m20 = ByteUtil.byte2float(packet, 36);
                        float m21 = ByteUtil.byte2float(packet, 40);
                        float m22 = ByteUtil.byte2float(packet, 44);
                        //3x3矩阵
                        float k1_normal = ByteUtil.byte2float(packet, 48);
                        float k1_halogen = ByteUtil.byte2float(packet, 52);
                        float k2 = ByteUtil.byte2float(packet, 56);

                        Matrix matrix = new Matrix();
                        // Rows are filled in read order; for example, m01 from offset 16 lands in
                        // row 0, column 1.
                        float[][] tempMatrix = {{m00, m01, m02}, {m10, m11, m12}, {m20, m21, m22}};
                        matrix.setM(tempMatrix);
                        matrix.setK1Normal(k1_normal);
                        matrix.setK1Halogen(k1_halogen);
                        matrix.setK2(k2);

                        List<Matrix> matrixs = new ArrayList<>();
                        matrixs.add(matrix);
                        if (null != callBack) {
                            callBack.onSuccess(200, null, matrixs);
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onFail(status, null, null);
                        }
                    }
                    //endregion
                    break;

                case MsgType.DETAIL_SEARCH_RES:
                    //region 单灯查询Sensor
                    if (callBack != null) {
                        // Offset 0 is read as the sender's short address and compared with the
                        // short ID of the device tied to this transaction.
                        short sensorId = ByteUtil.byteToShort(packet, 0);

                        if (dev instanceof BaseControlDevice) {
                            BaseControlDevice clientSensor = (BaseControlDevice) dev;

                            if (sensorId == clientSensor.getShortID()) {
                                // Product class, SKU and version are three consecutive 2-byte
                                // fields at offsets 11, 13 and 15.
                                final int POS_PRODUCT_CLASS = 11;
                                byte[] pcByte = new byte[2];
                                System.arraycopy(packet, POS_PRODUCT_CLASS, pcByte, 0, 2);
                                short pcTemp = ByteUtil.byteToShort(pcByte, 0);

                                final int POS_PRODUCT_SKU = POS_PRODUCT_CLASS + 2;
                                byte[] sTemp = new byte[2];
                                System.arraycopy(packet, POS_PRODUCT_SKU, sTemp, 0, 2);
                                short skuTemp = ByteUtil.byteToShort(sTemp, 0);

                                final int POS_VERSION = POS_PRODUCT_SKU + 2;
                                //依次取版本等信息
                                byte[] vTemp = new byte[2];
                                System.arraycopy(packet, POS_VERSION, vTemp, 0, 2);
                                short vtem = ByteUtil.byteToShort(vTemp, 0);

                                ByteUtil.byteToShort(packet, 7);

                                /*
                                 * 为保证设备状态一定为在线，故使用广播搜索返回数据提供的mac去匹配
                                 */
                                String macStr = null;
                                // The MAC comes from the brief-search list, not the packet. If
                                // several entries share the short ID, the last one wins, and if
                                // there is none the request fails.
                                List<BaseControlDevice> briefList = DeviceManager.getInstance().getBriefSearchList();
                                for (int i = 0; i < briefList.size(); i++) {
                                    if (briefList.get(i).getShortID() == sensorId) {
                                        macStr = briefList.get(i).getMac();
                                    }
                                }
                                if (null != macStr) {
                                    LogUtils.d("Jas", "获取到设备：" + macStr + " " + sensorId);

                                    // A new device object is built and returned; the device
                                    // instance found for the transaction is not modified.
                                    BaseControlDevice device = new BaseControlDevice();
                                    device.setProductClass(pcTemp);
                                    device.setProductSku(skuTemp);
                                    device.setVersion(vtem);
                                    device.setShortID(sensorId);
                                    device.setMac(macStr);
                                    LogUtils.d("Jas", "123");
                                    device.setOnline(true);

                                    List<BaseControlDevice> devices = new ArrayList<>();
                                    devices.add(device);
                                    LogUtils.d("Jas", "1234");
                                    callBack.onSuccess(200, null, devices);
                                } else {
                                    LogUtils.d("Jas", "设备mac未找到：" + sensorId);
                                    // Code 901 also covers the short-ID mismatch and the
                                    // non-control-device cases below, so the code alone does not
                                    // tell them apart.
                                    callBack.onFail(901, null, null);
                                }
                            } else {
                                LogUtils.d("Jas", "短地址和事务号不匹配" + sensorId + " " + clientSensor.getShortID());
                                callBack.onFail(901, null, null);
                            }
                        } else {
                            LogUtils.d("Jas", "非BaseControlDevice");
                            callBack.onFail(901, null, null);
                        }
                    } else {
                        LogUtils.d("Jas", "找不到回调函数 ");
                    }
                    //endregion
                    break;

                case MsgType.OTA_FIREWARE_TRANS_RES:
                    //region OTA 传送升级包数据
                    LogUtils.d("Jas", "收到OTA的ACK");
                    // A zero status marks the firmware chunk as accepted. Any other value stops
                    // the OTA thread and reports a transfer failure to the top callback, with the
                    // mesh or single-OTA code chosen by the current business target.
                    status = ByteUtil.byteToShort(packet[11]);
                    if (status == 0) {
                        try {
                            // Sleeps 320 ms while holding the class lock, so other packets wait as
                            // well.
                            Thread.sleep(320);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        LogUtils.d("Jas", "操作成功");
                        OPGATTAdapter.getInstance().setOTATransSuccess(true);
                        BridgeDevice connectedDevice = DeviceManager.getInstance().getConnectDevice();

                        if (connectedDevice != null) {

                            LogUtils.d("Jas", "connonce cls:" + (int) connectedDevice.getCls() + " otamanager cls:" + (int) OTAMaganer.getInstance().getCurCls());

                            // When the connected bridge has the class and SKU being upgraded, the
                            // link is dropped. The code waits 5 s, sets connect-state type 2,
                            // requests gattBreak and waits another 5 s, all inside the lock, so
                            // this branch blocks packet handling for over ten seconds.
                            if (connectedDevice.getCls() == OTAMaganer.getInstance().getCurCls() && connectedDevice.getSku() == OTAMaganer.getInstance().getCurSku()) {
                                //升级时断开APP与网关的连接
                                Log.d("Jas", "连接的设备需要升级，过5秒断开连接");
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                OPGATTAdapter.getInstance().setGattConnectStateType(2);

                                // A failed gattBreak falls back to a direct disConnect; a
                                // successful one needs no further step.
                                connectedDevice.gattBreak(new IMsgCallBack() {
                                    @Override
                                    public void onSuccess(int succode, String errMsg, List<?> data) {
                                    }

                                    @Override
                                    public void onFail(int failcode, String errMsg, List<?> data) {
                                        OPGATTAdapter.getInstance().disConnect();
                                    }
                                });

                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("Jas", "连接的设备不需要升级");
                            }
                        } else {

                            // With no connected-device object, the adapter gets the same state
                            // change and is then disconnected directly.
                            Log.d("Jas", "连接对象为空，强制断开");

                            OPGATTAdapter.getInstance().setGattConnectStateType(2);
                            OPGATTAdapter.getInstance().disConnect();
                        }
                        // The follow-up depends on the business target. For config-driven single
                        // OTA, a version check runs only if the config asks for it; for plain
                        // single OTA, the top callback receives success at once. Only one target
                        // can match.
                        if (BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_SINGLE_OTA_BY_CONFIG) {
                            LogUtils.d("Jas", "singleOTA ");

                            if (null != BusinessManager.getInstance().getCurrentOtaConfig() && BusinessManager.getInstance().getCurrentOtaConfig().isCheckVersion()) {
                                LogUtils.d("Jas", "检查版本");
                                BusinessManager.getInstance().checkSingleOtaResult(OPGATTAdapter.getInstance().getTopCallBack(), true);
                            } else {
                                LogUtils.d("Jas", "不检查版本 什么都不做");
                            }
                        }
                        if (BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_SINGLE_OTA) {
                            LogUtils.d("Jas", "singleOTA 非配置");
                            LogUtils.d("Jas", "检查版本");
                            OPGATTAdapter.getInstance().getTopCallBack().onSuccess(200, "", null);
                        }

                    } else {
                        LogUtils.d("Jas", "操作失败");

                        OPGATTAdapter.getInstance().setOtaThreadCanRun(false);
                        OPGATTAdapter.getInstance().getTopCallBack().onFail(BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_MESH_OTA ? IMsgCallBack.FAIL_TRANSFER_FIRMWARE_MESH_OTA : IMsgCallBack.FAIL_TRANSFER_FIRMWARE_SINGLE_OTA, null, null);
                    }
                    //endregion
                    break;

                // Other message types get no handling beyond the transaction removal above.
                default:
                    break;
            }
        }
    }
    //endregion

    private void activityNotify() {
        // Starts a watcher thread only when none is flagged as running. The thread polls the
        // stored notify_end_time without sleeping; once the current time passes it, it sends one
        // ACTION_NOTIFY broadcast, leaves the loop and resets both flags.
        if (!isNotifyThreadRunning) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    isNotifyThreadRunning = true;
                    while (allowReceiveNotify) {
                        if (System.currentTimeMillis() > (long) SPUtils.get("notify_end_time", (long) 0)) {
                            allowReceiveNotify = false;
                            Intent intent = new Intent(BroadCastManager.ACTION_NOTIFY);
                            BroadCastManager.getInstance().sendBroadCast(intent);
                        }
                    }
                    isNotifyThreadRunning = false;
                    allowReceiveNotify = true;
                }
            }).start();
        }
    }

    public void processNotifyPacket(byte[] packet) {
    }

    //处理广播数据
    public void processBriefScanPacket(byte[] packat) {

    }

    /**
     * A non-null value makes both handlers compare incoming data with it. Null returns
     * ProcessDevPacket to decoding by message type and makes ProcessBLEPacketNoProc ignore
     * packets.
     */
    public void setBackMsg(byte[] inputByte) {
        backMsg = inputByte;
    }

    /**
     * Returns the stored array reference itself.
     */
    public byte[] getBackMsg() {
        return backMsg;
    }
}
