/*
 * Manages a single Bluetooth LE GATT link held in static fields. connect opens it,
 * IxvizoGattCallback reacts to link, service, read, write and notify events, and disConnect tears
 * it down. Progress is tracked in connectState, which a 10 second watchdog thread, the disconnect
 * handler and several send methods consult before acting. Outgoing payloads are mostly split into
 * packets by BLEPacketUtil and written to the characteristic the latest lookup stored, either on
 * the SDK thread pool or on a dedicated otaThread. Incoming notifications are routed by
 * BLESdk.mode, and unexpected drops are retried or reported according to the current
 * BusinessManager target and business.
 */
package beacon.ixvizo.com.bluetoothsdk.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import beacon.ixvizo.com.bluetoothsdk.BLESdk;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BridgeDevice;
import beacon.ixvizo.com.bluetoothsdk.manager.BLEReceiver;
import beacon.ixvizo.com.bluetoothsdk.manager.BroadCastManager;
import beacon.ixvizo.com.bluetoothsdk.manager.BusinessManager;
import beacon.ixvizo.com.bluetoothsdk.manager.DeviceManager;
import beacon.ixvizo.com.bluetoothsdk.model.BLEUUID;
import beacon.ixvizo.com.bluetoothsdk.model.OPGattConfig;
import beacon.ixvizo.com.bluetoothsdk.model.OPOTAConfig;
import beacon.ixvizo.com.bluetoothsdk.utils.BLEPacketUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lazily created singleton whose fields are shared by caller threads, the watchdog, the RSSI
 * poller, otaThread and the GATT callback, so a value one path writes (for example sendChar) is
 * what the others use next.
 */
public class OPGATTAdapter {

    //检查gatt线程
    private Thread checkGattThread;
    //通知接收器
    private static BluetoothGattCharacteristic notifyChar = null;
    //发送指令接收器
    private static BluetoothGattCharacteristic sendChar = null;

    //    Service 类型
    public static final int SERVICETYPE_NULL = 0;
    /**
     * Compared against servicetype to decide whether a send method looks up its services again;
     * any value other than the one tested makes the lookup run.
     */
    public static final int SERVICETYPE_DATA = 1;
    public static final int SERVICETYPE_OTA = 2;

    //    发送OTA的类型
    private static final int TYPE_OTA_60MS = 0;
    /**
     * Pacing mode for multi-packet sends: TYPE_OTA_60MS writes packets from a loop with a fixed
     * sleep, while TYPE_OTA_NO_WAIT writes the next packet only from the write-completion
     * callback.
     */
    private static final int TYPE_OTA_NO_WAIT = 1;

    //断开连接 主动断开
    public static final int STATE_BREAK_CONNECT_MANNUAL = 2;
    //断开连接 意外断开
    public static final int STATE_BREAK_CONNECT_ACCIDENT = 4;
    //连接中
    public static final int STATE_CONNECTING = 0;
    //连接成功
    public static final int STATE_CONNECTED = 1;
    //准备精确搜索
    public static final int STATE_BREAK_READY_FOR_DETAIL_SEARCH = 3;
    //发现服务
    public static final int STATE_DISCOVER_SERVICE = 5;

    //sendState
    private int commandDirectoryProcType;
    /**
     * Selects how mode 3 notifications are handled: TYPE_PROC_IXVIZO unwraps them with
     * BLEPacketUtil.readData and passes them to ProcessBLEPacket, TYPE_PROC_NO hands the raw bytes
     * to ProcessBLEPacketNoProc.
     */
    private static final int TYPE_PROC_IXVIZO = 0;
    private static final int TYPE_PROC_NO = 1;

    /**
     * 当前设备Gatt连接状态
     */
    private int connectState = STATE_BREAK_CONNECT_MANNUAL;

    /**
     * Counts accidental drops while an OTA target is in one of its ready businesses: 1 triggers a
     * direct reconnect, 2 restarts the business, 3 or more reports failure; some failure paths
     * reset it to 0.
     */
    private int retryGattTimes;
    public int testRetryGattTimes;


    /**
     * A null connect device in DeviceManager overrides the stored state, so callers see
     * STATE_BREAK_CONNECT_MANNUAL even if connectState still says connecting or connected; the OTA
     * send paths rely on this result to stop writing.
     */
    public int getConnectState() {
        if (DeviceManager.getInstance().getConnectDevice() == null) {//根本没有连接的设备
            return STATE_BREAK_CONNECT_MANNUAL;
        }
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getRetryGattTimes() {
        return retryGattTimes;
    }

    public void setRetryGattTimes(int retryGattTimes) {
        this.retryGattTimes = retryGattTimes;
    }

    /**
     * @param typeStateStopConnect 2:没有连接状态 只停止连接。 4：意外丢失状态连接
     */
    public void setGattConnectStateType(int typeStateStopConnect) {
        // Same effect as setConnectState; used before disConnect so that the resulting disconnect
        // event is handled as manual.
        connectState = typeStateStopConnect;
    }

    /**
     * Service handles are looked up again by each send method and kept only until the next lookup
     * overwrites them.
     */
    private BluetoothGattService RxService;
    private BluetoothGattService briefService;
    private BluetoothGattService otaService;
    private BluetoothGattService deviceInfo;

    /**
     * OTAChar is used only by the readyToSendOta and sendOtaPackage path; firmwareRevisionChar is
     * replaced from onCharacteristicRead when the firmware revision read completes.
     */
    private BluetoothGattCharacteristic briefChar = null;
    private BluetoothGattCharacteristic OTAChar;
    private BluetoothGattCharacteristic recChar;
    private BluetoothGattCharacteristic firmwareRevisionChar;


    private Context mContext;

    /**
     * Static, so only one GATT client exists at a time; disConnect closes it and sets it to null,
     * and connect opens a new one.
     */
    private static BluetoothGatt mBluetoothGatt = null;
    /**
     * Starts at SERVICETYPE_NULL and is not assigned anywhere else in this class, so the
     * servicetype checks in the send methods always take the lookup branch.
     */
    private static int servicetype = SERVICETYPE_NULL;
    private BridgeDevice bridgeDevice;
    //连接的设备
    public static BluetoothDevice connectDevice = null;

    /**
     * One-shot hook fired from onCharacteristicRead and then cleared; readChaValue and gattOta
     * each install one before issuing a read, so only the most recently installed hook runs.
     */
    private IMsgCallBack readCharacteristicCallBack;

    private Thread otaThread;

    private IxvizoGattCallback ixvizoGattCallBack;
    /**
     * Consumed by its onSuccess in onServicesDiscovered and then nulled, so one attempt reports
     * success once; an accidental drop restores it so that a reconnect can report again.
     */
    private IMsgCallBack connectGattCallBack;   //连接gatt回调，在发现服务后回调连接成功
    private IMsgCallBack tempConnectGattCallBack;//每次连接时不变的连接回调引用
    /**
     * Installed when package 0 is sent and cleared after the last package or at the start of
     * connect; while it is set and otaSendType is TYPE_OTA_NO_WAIT, each successful write
     * completion calls its onSuccess.
     */
    private IMsgCallBack nextPackageCanWrightCallBack;//下一个包可写回调
    private IMsgCallBack businessCallBack;//业务回调
    private IMsgCallBack topCallBack;//顶层回调

    /**
     * Read only in the accidental-disconnect branch for non-OTA targets: true reconnects the same
     * gatt, false disconnects and fails through businessCallBack.
     */
    private boolean isNeedReconnect;//意外断开后是否直接重连

    private int waitTimes = 0;
    private int rssiNotEnoughTimes;//信号不好的次数
    private int detailPairRetryTimes;//重连次数

    /**
     * Shared by readyToSendOta and readyToSendPackageByConfig and read by onCharacteristicWrite; a
     * sender that leaves it unchanged inherits the previous sender's value.
     */
    private int otaSendType = TYPE_OTA_60MS;
    /**
     * Updated about every 500 ms by onReadRemoteRssi while a polling thread from beginCheckRssi
     * runs.
     */
    private  int curRssi;//当前连接设备信号
    /**
     * Only stores the reference; the log line runs only for a non-null callback.
     */
    public void setTopCallBack(IMsgCallBack topCallBack) {
        if (topCallBack != null) {
            LogUtils.d("Jas", BusinessManager.getInstance().getCurrentTarget() + "======================设定顶层回调为: " + topCallBack.hashCode());
        }
        this.topCallBack = topCallBack;
    }

    public IMsgCallBack getTopCallBack() {
        if (topCallBack != null) {
            LogUtils.d("Jas", "获取顶层回调为: " + topCallBack.hashCode());
        }
        return this.topCallBack;
    }

    public void setBusinessCallBack(IMsgCallBack businessCallBack) {
        this.businessCallBack = businessCallBack;
    }

    public IMsgCallBack getBusinessCallBack() {
        return this.businessCallBack;
    }

    private static OPGATTAdapter opGattAdapter;

    private OPGATTAdapter() {
    }

    /**
     * Double-checked creation under the class lock; the private constructor makes this the only
     * way to obtain an instance.
     */
    public static OPGATTAdapter getInstance() {
        if (opGattAdapter == null) {
            synchronized (OPGATTAdapter.class) {
                if (opGattAdapter == null) {
                    opGattAdapter = new OPGATTAdapter();
                }
            }
        }
        return opGattAdapter;
    }

    /**
     * Cleared before each failure report in this class; the background-disconnect branch notifies
     * the connect callback only while this is true, so that report happens once until a caller
     * sets it again.
     */
    private boolean isAllowCallBack;

    public boolean isAllowCallBack() {
        return isAllowCallBack;
    }

    /**
     * 设置是否允许回调
     *
     * @param allowCallBack
     */
    public void setAllowCallBack(boolean allowCallBack) {
        this.isAllowCallBack = allowCallBack;
    }

    /**
     * @param device
     * @param callBack
     * @param isNeedReconnect 意外断开时是否直接重连
     */
    public void connect(BridgeDevice device, IMsgCallBack callBack, boolean isNeedReconnect) {
        //清理上一次占用的回调引用
        nextPackageCanWrightCallBack = null;

        // Stored before breakGatt so that the disconnect handler sees this attempt's choice on any
        // later accidental drop.
        this.isNeedReconnect = isNeedReconnect;

        // Sets the manual state first, so tearing down any previous link is not handled as an
        // accidental drop and starts no reconnect.
        breakGatt();

        //断开之后，延时等待500ms
        try {
            // Blocks the caller's thread; together with the 500 ms wait inside disConnect,
            // replacing a live link takes at least one second.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // Both references get the same callback: connectGattCallBack is consumed on success, and
        // tempConnectGattCallBack lets the accidental-drop handler restore it.
        this.connectGattCallBack = callBack;
        this.tempConnectGattCallBack = callBack;
        bridgeDevice = device;
        // The remote device comes from the BridgeDevice link MAC through the SDK's
        // BluetoothAdapter.
        connectDevice = BLESdk.BLEadapter.getRemoteDevice(device.getLinkMac());
        // One callback object is reused across connections, so events from every attempt reach the
        // same handler and the same shared fields.
        if (ixvizoGattCallBack == null) {
            ixvizoGattCallBack = new IxvizoGattCallback();
        }
        if (mBluetoothGatt != null) {//主动去连接的时候，手动关闭旧的gatt
            mBluetoothGatt.close();
        }
        // autoConnect is false, so Android makes a direct connection attempt rather than waiting
        // in the background for the device to appear.
        mBluetoothGatt = connectDevice
                .connectGatt(BLESdk.getInstance().getContext(),
                        false,
                        ixvizoGattCallBack);

        // Broadcast before the outcome is known; listeners later receive GATT_CONNECTED or
        // GATT_DISCONNECT from the callback.
        BroadCastManager.getInstance().sendBroadCast(new Intent("GATT_CONNECTIING"));

        // Set before the link is up so that getConnectState returns the stored progress state
        // instead of the manual break during the attempt.
        DeviceManager.getInstance().setConnectDevice(bridgeDevice);
        // connectGatt can return null; then connectState keeps the manual value set by breakGatt
        // and the watchdog takes no action.
        if (mBluetoothGatt != null) {
            LogUtils.d("Jas", "开始GATT连接" + mBluetoothGatt.hashCode());
            connectState = STATE_CONNECTING;
        }
        waitTimes = 0;
        // Starts the 10 second watchdog; if neither the link nor service discovery has finished by
        // then, it fails the attempt through businessCallBack.
        chenckGattConnectState();
        // Polling starts before the link is up; readRemoteRssi is issued every 500 ms whenever
        // mBluetoothGatt is non-null.
        beginCheckRssi();
    }

    private int sendOtaPackageNum;
    private boolean isCheckRssiAble;

    //定时读取已连接设备的信号强度
    public void beginCheckRssi() {
        // disConnect clears the flag, which ends the loop at its next check; each call starts its
        // own thread.
        isCheckRssiAble = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results arrive asynchronously in onReadRemoteRssi, which stores them through
                // setCurRssi.
                while (isCheckRssiAble) {
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.readRemoteRssi();
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }
    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the calling
     * thread's Looper; the runnable then repeats on that thread.
     */
    public void beginCheckGatt() {
        final android.os.Handler handler = new android.os.Handler();
        // Reconnects through BusinessManager.connectSystem with a no-op callback whenever the scan
        // state is not 1 and the link is neither connecting nor connected, including when
        // getConnectState reports no device.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // handler自带方法实现定时器
                if (OPScanAdapter.getInstance().getScanState() != 1 && getConnectState() != STATE_CONNECTING && getConnectState() != STATE_CONNECTED) {
                    //使用一个空回调重新连接
                    BusinessManager.getInstance().connectSystem(new IMsgCallBack() {
                        @Override
                        public void onSuccess(int code, String msg, List<?> data) {
                        }

                        @Override
                        public void onFail(int code, String msg, List<?> data) {

                        }
                    }, true);
                }
                // Rescheduled unconditionally, so the check runs every 30000 ms for as long as the
                // Looper lives; nothing in this class removes it.
                handler.postDelayed(this, 30000);
            }
        };
        //开始执行
        handler.post(runnable);
    }

    /**
     * Replaces any running watchdog, then starts a thread that sleeps 10 s and acts on
     * connectState as found when it wakes.
     */
    private void chenckGattConnectState() {
        LogUtils.d("Jas", "开始检查gatt连接情况");
        if (checkGattThread != null) {
            LogUtils.d("Jas", "检查gatt线程暂停：" + checkGattThread.hashCode());
            // Interrupting only ends the old thread's sleep early; it still evaluates connectState
            // once, so the state at that moment decides whether it reports a failure.
            stopCheckThread();
        }
        checkGattThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("Jas", "检查gatt线程创建：" + checkGattThread.hashCode());
                try {
                    // When interrupted, the exception is caught and the state check below runs
                    // immediately.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtils.d("Jas", "检查gatt线程准备执行：" + checkGattThread.hashCode() + " connectState=" + connectState);
                // Break states mean the attempt already ended, so nothing is reported.
                if (connectState == STATE_BREAK_CONNECT_MANNUAL || connectState == STATE_BREAK_CONNECT_ACCIDENT) {
                    LogUtils.d("Jas", "检查线程不执行，connectState = " + connectState);
                } else if (connectState == STATE_CONNECTING || connectState == STATE_DISCOVER_SERVICE) {
                    LogUtils.d("Jas", "检查gatt线程执行：" + checkGattThread.hashCode());
                    LogUtils.d("Jas", "56888");
                    String errorMsg;
                    // Example: a link that came up but whose discovery never succeeded leaves
                    // STATE_DISCOVER_SERVICE and is reported as "service timeout"; no link at all
                    // leaves STATE_CONNECTING and is reported as "cannot gatt".
                    if (connectState == STATE_DISCOVER_SERVICE) {
                        errorMsg = "service timeout";
                    } else {
                        errorMsg = "cannot gatt";
                    }
                    // The state becomes manual before disConnect, so the resulting disconnect
                    // event is not treated as accidental.
                    connectState = STATE_BREAK_CONNECT_MANNUAL;
                    disConnect();
                    setAllowCallBack(false);
                    // Both cases use FAIL_GATT_CONNECT, with setAllowCallBack(false) first as in
                    // the other failure paths.
                    businessCallBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT, errorMsg, null);
                } else {
                    // STATE_CONNECTED lands here, so a completed connection causes no action.
                    LogUtils.d("Jas", "检查线程不执行，connectState = " + connectState);
                }

            }
        });
        checkGattThread.start();
    }

    /**
     * Expects a watchdog to exist; the callers in this class reach it only after connect has
     * created one.
     */
    private void stopCheckThread() {
        checkGattThread.interrupt();
    }

    /**
     * Does nothing without a gatt; otherwise stops RSSI polling, records the last device,
     * disconnects, waits 500 ms, then closes and clears every reference to the link.
     */
    public void disConnect() {
        if (mBluetoothGatt != null) {
            // Every caller in this class sets connectState to STATE_BREAK_CONNECT_MANNUAL before
            // calling here, so the disconnect event this produces takes the manual branch.
            isCheckRssiAble = false;
            DeviceManager.getInstance().setLastConnectDevice();
            mBluetoothGatt.disconnect();
            try {
                // The disconnect event may arrive during this wait and is handled with whatever
                // connectState holds at that moment.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mBluetoothGatt != null) {
                LogUtils.d("Jas", BusinessManager.getInstance().getCurrentTarget() + " " + mBluetoothGatt.hashCode() + "  GATT CLOSE============================");
                mBluetoothGatt.close();
                // Ends the watchdog so that it reports no failure for a link closed on purpose.
                stopCheckThread();
            } else {
                LogUtils.d("Jas", "no mBluetoothGatt");
            }
            // From here on, the send methods, getAllServices and getAllCha find no gatt and return
            // without acting.
            mBluetoothGatt = null;
            connectDevice = null;
            // Makes getConnectState report STATE_BREAK_CONNECT_MANNUAL from now on, whatever
            // connectState holds.
            DeviceManager.getInstance().setConnectDevice(null);
            detailPairRetryTimes = 0;
        } else {
            LogUtils.d("Jas", "no mBluetoothGatt");
        }
    }

    public void init(Context context) {
        mContext = context;
    }

    private boolean otaTransSuccess;//ota是否传输成功
    private boolean otaThreadCanRun = false;//是否允许ota线程执行

    public void setOTATransSuccess(boolean isSuccess) {
        this.otaTransSuccess = isSuccess;
    }

    public boolean isOtaTransSuccess() {
        return otaTransSuccess;
    }

    /**
     * Sets the state before disConnect so that the resulting event takes the manual branch and no
     * reconnect starts.
     */
    public void breakGatt() {
        LogUtils.d("Jas", "breakGatt");
        setGattConnectStateType(STATE_BREAK_CONNECT_MANNUAL);
        disConnect();

    }

    /**
     * Reconnects the existing gatt without restarting the watchdog or RSSI polling; does nothing
     * once disConnect has cleared the gatt.
     */
    public void readyToReconnect() {
        if (mBluetoothGatt != null) {
            LogUtils.d("Jas", "readyToReconnect: ");
            connectState = STATE_CONNECTING;
            mBluetoothGatt.connect();
        }
    }

    public void setOtaThreadCanRun(boolean otaThreadCanRun) {
        this.otaThreadCanRun = otaThreadCanRun;
    }

    public void setCurRssi(int curRssi) {
        this.curRssi = curRssi;
    }

    public int getCurRssi() {
        return curRssi;
    }
    /**
     * Returns null when no link exists; otherwise returns the services the gatt knows, which are
     * filled in only by service discovery.
     */
    public List<BluetoothGattService> getAllServices(){
        if(mBluetoothGatt==null) return null;
        return mBluetoothGatt.getServices();
    }
    /**
     * Returns null when there is no gatt or no service with that UUID; UUID.fromString throws
     * IllegalArgumentException for a malformed string.
     */
    public List<BluetoothGattCharacteristic> getAllCha(String serviceUUID){
        if(mBluetoothGatt==null) return null;
        if(mBluetoothGatt.getService(UUID.fromString(serviceUUID))==null)return null;
        return mBluetoothGatt.getService(UUID.fromString(serviceUUID)).getCharacteristics();
    }

    /**
     * Receives events on the thread Android uses for GATT callbacks; its sleeps, and the OTA chain
     * calls made from onCharacteristicWrite, run on that thread and not on otaThread.
     */
    class IxvizoGattCallback extends BluetoothGattCallback {

        public IxvizoGattCallback() {
        }

        /**
         * Stores the value from each polling read whatever the status.
         */
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            LogUtils.d("Jas","连接的设备信号变化："+rssi+" status:"+status);
            OPGATTAdapter.getInstance().setCurRssi(rssi);
        }

        /**
         * Drives TYPE_OTA_NO_WAIT sends: each successful write completion calls the chain
         * callback, which writes the next package.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LogUtils.d("Jas", characteristic.getUuid().toString() + " GATT写入:" + ByteUtil.byteToHexStringNoBlank(characteristic.getValue()));
            //在设置OTA过程中为导入包可写回调。
            if (otaSendType == TYPE_OTA_NO_WAIT && nextPackageCanWrightCallBack != null) {
                // A failed write only logs, so the callback chain stops there and no further
                // package is written.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    nextPackageCanWrightCallBack.onSuccess(200, null, null);
                } else {
                    LogUtils.d("Jas", "gatt 状态异常：" + status);
                }
            }
        }

        /**
         * Completes the pending one-shot read, matching UUIDs by case-insensitive string: the
         * firmware revision read feeds gattOta, and any other read feeds readChaValue.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (characteristic.getUuid().toString().equalsIgnoreCase(BLEUUID.FIRMWARE_REVISION_UUID.toString())) {
                LogUtils.d("Jas", "读到firmwareRevisionChar");
                firmwareRevisionChar = characteristic;
                if (readCharacteristicCallBack != null) {
                    readCharacteristicCallBack.onSuccess(200, null, null);
                    readCharacteristicCallBack = null;
                }
            } else {
                // Other reads overwrite the shared sendChar with the characteristic just read, and
                // readChaValue's hook takes its value from there.
                sendChar = characteristic;
                if (readCharacteristicCallBack != null) {
                    readCharacteristicCallBack.onSuccess(200, null, null);
                    readCharacteristicCallBack = null;
                }
            }
        }

        /**
         * Dispatches by BLESdk.mode: mode 0 also goes by characteristic UUID, mode 3 by
         * commandDirectoryProcType, mode 2 passes raw bytes on, and any other mode drops the
         * notification.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            UUID _uuid = characteristic.getUuid();
            byte[] data = characteristic.getValue();
            LogUtils.d("Jas", _uuid.toString() + " 收到设备返回源数据 " + ByteUtil.byteToHexStringNoBlank(data));
            if (BLESdk.mode == 0) {
                //ota时返回的数据与网关返回数据分开处理。

                if (_uuid.toString().equalsIgnoreCase(BLEUUID.NOTIFY_DATA_UUID.toString())) {

                    BLEReceiver.getInstance().processNotifyPacket(data);

                } else if (_uuid.toString().equalsIgnoreCase(BLEUUID.BRIEF_SCAN_UUID.toString())) {

                    BLEReceiver.getInstance().processBriefScanPacket(data);

                } else {
                    // A null result from readData is not forwarded.
                    byte[] alldata = BLEPacketUtil.readData(data);

                    // Serialises delivery to BLEReceiver on the same class lock that getInstance
                    // uses.
                    synchronized (OPGATTAdapter.class) {
                        if (alldata != null) {
                            LogUtils.d("Jas", _uuid.toString() + " 处理后的数据 " + ByteUtil.byteToHexStringNoBlank(alldata));
                            BLEReceiver.getInstance().ProcessBLEPacket(alldata);
                        }
                    }
                }
            }
            if (BLESdk.mode == 3) {
                byte[] alldata = data;
                if (commandDirectoryProcType == TYPE_PROC_IXVIZO) {
                    alldata = BLEPacketUtil.readData(data);
                }
                synchronized (OPGATTAdapter.class) {
                    if (alldata != null) {
                        LogUtils.d("Jas", _uuid.toString() + " 处理后的数据 " + ByteUtil.byteToHexStringNoBlank(alldata));
                        if (commandDirectoryProcType == TYPE_PROC_IXVIZO) {
                            BLEReceiver.getInstance().ProcessBLEPacket(alldata);
                        } else {
                            BLEReceiver.getInstance().ProcessBLEPacketNoProc(alldata);
                        }
                    }
                }
            }
            // Each notification is wrapped in a one-element list and passed to businessCallBack,
            // which gattElderLightData may have replaced.
            if (BLESdk.mode == 2) {
                List<byte[]> datas = new ArrayList<>();
                datas.add(data);
                if (businessCallBack != null) {
                    businessCallBack.onSuccess(200,null,datas);
                }
            }
        }

        /**
         * Only a successful discovery advances the state; after a failed one nothing happens here,
         * and the watchdog later reports "service timeout".
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            LogUtils.d("Jas", "onServicesDiscovered: status = " + status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtils.d("Jas", "onServicesDiscovered Service服务发现");
                connectState = STATE_CONNECTED;
                // Null when this attempt's success was already delivered; the state still becomes
                // connected.
                if (connectGattCallBack != null) {
                    try {
                        // Waits 500 ms on the callback thread before reporting success.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Stops the watchdog; since the state is already connected, it would do
                    // nothing even if it woke.
                    stopCheckThread();
                    connectGattCallBack.onSuccess(200,null,null);
                    // Cleared so that a repeated discovery does not report success twice; the
                    // accidental-drop branch restores it from tempConnectGattCallBack.
                    connectGattCallBack = null;
                    BroadCastManager.getInstance().sendBroadCast(new Intent("GATT_CONNECTED"));

                } else {
                    LogUtils.d("Jas", "onServicesDiscovered: connectGattCallBack为空");
                }

            }
        }

        /**
         * Connected events start service discovery; every other new state is treated as a drop,
         * split into manual and accidental by connectState.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            LogUtils.d("Jas", "GATT连接状态改变 " + gatt.hashCode() + " newState: " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.d("Jas", "GATT连接成功:" + gatt.hashCode());
                // Ignores a repeated connected event once the link is fully connected.
                if (connectState != STATE_CONNECTED) {
                    waitTimes = 0;
                    isCheckRssiAble=true;
                    DeviceManager.getInstance().setConnectDevice(bridgeDevice);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The result arrives in onServicesDiscovered; the state set below keeps the
                    // watchdog armed in the meantime.
                    gatt.discoverServices();
                    connectState = STATE_DISCOVER_SERVICE;
                    isCheckRssiAble=true;
                }
            } else {
                // Manual drops were requested by this class, so only listeners are told; no
                // reconnect or failure callback follows.
                if (connectState == STATE_BREAK_CONNECT_MANNUAL) {
                    LogUtils.d("Jas", "GATT主动断连");
                    DeviceManager.getInstance().setLastConnectDevice();
                    BroadCastManager.getInstance().sendBroadCast(new Intent("GATT_DISCONNECT"));
                    stopCheckThread();
                } else {//意外断开
                    // Marking the drop as accidental means the watchdog, interrupted next, wakes
                    // into a break state and exits without reporting.
                    connectState = STATE_BREAK_CONNECT_ACCIDENT;
                    LogUtils.d("Jas", "GATT意外断连 " + status);
                    stopCheckThread();
                    //恢复本次连接的回调引用
                    connectGattCallBack = tempConnectGattCallBack;
                    //app在后台时断开gatt
                    if (!BLESdk.getInstance().isAppOnForeground()) {
                        // In the background the link is dropped for good and no reconnect is
                        // tried; the connect callback hears of it only while isAllowCallBack is
                        // true.
                        breakGatt();
                        if (isAllowCallBack() && connectGattCallBack != null) {
                            LogUtils.d("Jas", "app在后台，允许回调");
                            setAllowCallBack(false);
                            BroadCastManager.getInstance().sendBroadCast(new Intent("GATT_DISCONNECT"));
                            connectGattCallBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT,null,null);
                        }
                        return;
                    }
                    // Non-OTA targets: the reconnect choice stored by connect decides between one
                    // direct reconnect and an immediate failure.
                    if (BusinessManager.getInstance().getCurrentTarget() != BusinessManager.TARGET_MESH_OTA && BusinessManager.getInstance().getCurrentTarget() != BusinessManager.TARGET_SINGLE_OTA) {
                        if (isNeedReconnect) {
                            Log.d("Jas", "设置为直接重连");
                            // Reuses the same gatt object; reconnectByGatt arms a fresh watchdog,
                            // so a reconnect that has not finished within 10 s fails through it.
                            reconnectByGatt(gatt);
                        } else {
                            connectState = STATE_BREAK_CONNECT_MANNUAL;
                            Log.d("Jas", "设置为不直接重连");
                            disConnect();
                            setAllowCallBack(false);
                            businessCallBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT,null,null);
                        }
                    } else if (BusinessManager.getInstance().getCurrentBusiness() != BusinessManager.BUSINESS_OTA_READY_MESH_OTA && BusinessManager.getInstance().getCurrentBusiness() != BusinessManager.BUSINESS_OTA_READY_CHECK_SINGLE_OTA_RESULT && BusinessManager.getInstance().getCurrentBusiness() != BusinessManager.BUSINESS_OTA_READY_TRANS_FW) {
                        // OTA target in a business other than the three ready ones: beginning a
                        // mesh OTA or sending firmware fails at once; otherwise a drop while
                        // retryGattTimes is 1 reconnects directly, and any other value fails.
                        if (BusinessManager.getInstance().getCurrentBusiness() == BusinessManager.BUSINESS_OTA_BEGIN_MESH_OTA) {
                            connectState = STATE_BREAK_CONNECT_MANNUAL;
                            LogUtils.d("Jas", "56");
                            disConnect();
                            setAllowCallBack(false);
                            businessCallBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT,null,null);
                        } else if (BusinessManager.getInstance().getCurrentBusiness() == BusinessManager.BUSINESS_OTA_SEND_FIREWARE) {
                            // Reset so the next OTA attempt counts drops from zero.
                            retryGattTimes = 0;
                            LogUtils.d("Jas", "21");
                            connectState = STATE_BREAK_CONNECT_MANNUAL;
                            disConnect();
                            setAllowCallBack(false);
                            // Only the two OTA targets reach here: mesh OTA gets
                            // FAIL_TRANSFER_FIRMWARE_MESH_OTA, single OTA gets the single-OTA
                            // transfer code.
                            businessCallBack.onFail(BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_MESH_OTA ? IMsgCallBack.FAIL_TRANSFER_FIRMWARE_MESH_OTA : IMsgCallBack.FAIL_TRANSFER_FIRMWARE_SINGLE_OTA, null,null);
                        } else if (retryGattTimes == 1) {
                            LogUtils.d("Jas", "直接重连");
                            reconnectByGatt(gatt);
                        } else {
                            retryGattTimes = 0;
                            LogUtils.d("Jas", "5");
                            connectState = STATE_BREAK_CONNECT_MANNUAL;
                            disConnect();
                            setAllowCallBack(false);
                            // The current business number is passed as the message text.
                            businessCallBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT,BusinessManager.getInstance().getCurrentBusiness()+"",null);
                        }
                    } else {
                        // Example: the first drop in a ready business makes this 1 and reconnects
                        // the same gatt, the second makes it 2 and rebuilds through the business,
                        // and the third makes it 3 and fails.
                        retryGattTimes++;
                        if (retryGattTimes < 3) {
                            if (retryGattTimes == 1) {
                                LogUtils.d("Jas", "直接重连");
                                reconnectByGatt(gatt);
                            } else {
                                LogUtils.d("Jas", "重连新网2");
                                setGattConnectStateType(STATE_BREAK_CONNECT_MANNUAL);
                                disConnect();
                                // Restarts with the business callback: single-OTA result checking
                                // calls checkSingleOtaResult, and firmware-transfer readiness
                                // calls connectSystem; for the mesh-OTA ready business only the
                                // disconnect happens here.
                                if (BusinessManager.getInstance().getCurrentBusiness() == BusinessManager.BUSINESS_OTA_READY_CHECK_SINGLE_OTA_RESULT) {
                                    BusinessManager.getInstance().checkSingleOtaResult(businessCallBack,false);
                                } else if (BusinessManager.getInstance().getCurrentBusiness() == BusinessManager.BUSINESS_OTA_READY_TRANS_FW) {
                                    BusinessManager.getInstance().connectSystem(businessCallBack,false);
                                }
                            }
                        } else {
                            connectState = STATE_BREAK_CONNECT_MANNUAL;
                            Log.d("Jas", "77");
                            disConnect();
                            setAllowCallBack(false);
                            businessCallBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT,null,null);
                        }
                    }
                }
            }
        }

    }

    /**
     * Blocks the calling thread for 500 ms, then asks the existing gatt to reconnect and arms a
     * fresh 10 s watchdog.
     */
    private void reconnectByGatt(final BluetoothGatt gatt) {
        //重连前延时500毫秒
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        gatt.connect();
        connectState = STATE_CONNECTING;
        chenckGattConnectState();
    }

    /**
     * 读取指定特征的值
     *
     * @param ServiceUUID
     * @param characteristicUUID
     * @param callBack
     */
    public void readChaValue(final String ServiceUUID, final String characteristicUUID, final IMsgCallBack callBack) {
        //查询属性
        if (mBluetoothGatt != null) {
            // Overwrites the shared RxService and sendChar fields that the send methods also use.
            RxService = mBluetoothGatt.getService(UUID.fromString(ServiceUUID));
            if (RxService != null) {
                sendChar = RxService.getCharacteristic(UUID.fromString(characteristicUUID));
                // A missing service or characteristic returns without a read, and the callback is
                // never called.
                if (sendChar == null) {
                    return;
                }
                mBluetoothGatt.setCharacteristicNotification(sendChar, true);
                // One-shot hook: onCharacteristicRead stores the read characteristic in sendChar
                // and fires this, which reports its value as a hex string in msg with code 200;
                // nothing in this class calls onFail.
                readCharacteristicCallBack = new IMsgCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, List<?> data) {
                        callBack.onSuccess(200, ByteUtil.byteToHexStringNoBlank(sendChar.getValue()),null);
                    }

                    @Override
                    public void onFail(int code, String msg, List<?> data) {

                    }
                };
                // The result arrives asynchronously; a second read started before it lands
                // replaces the pending hook.
                mBluetoothGatt.readCharacteristic(sendChar);
            }
        }
    }

    /**
     * Splits the payload with unmountData, refreshes the mesh, brief and OTA characteristics and
     * enables their notifications, then writes each packet without response on the SDK pool, 50 ms
     * apart.
     */
    public void gattData(final byte[] data) {
        if (mBluetoothGatt != null) {
            final List<byte[]> sendBuffer = BLEPacketUtil.unmountData(data);
            if (servicetype != SERVICETYPE_DATA) {
                RxService = mBluetoothGatt.getService(BLEUUID.MESH_SERVICE_UUID);
                briefService = mBluetoothGatt.getService(BLEUUID.BRIEF_SERVICE_UUID);
                otaService = mBluetoothGatt.getService(BLEUUID.OTA_SERVICE_UUID);
                // notifyChar and sendChar change only when the mesh service exists; otherwise the
                // values from an earlier lookup are used.
                if (RxService != null) {
                    LogUtils.d("Jas", "RxService!=null");
                    notifyChar = RxService.getCharacteristic(BLEUUID.NOTIFY_DATA_UUID);
                    sendChar = RxService.getCharacteristic(BLEUUID.SEND_DATA_UUID);
                    mBluetoothGatt.setCharacteristicNotification(sendChar, true);
                    mBluetoothGatt.setCharacteristicNotification(notifyChar, true);
                }
                // Brief and OTA notifications are enabled only when both services exist.
                if (briefService != null && otaService != null) {
                    briefChar = briefService.getCharacteristic(BLEUUID.BRIEF_SCAN_UUID);
                    OTAChar = otaService.getCharacteristic(BLEUUID.OTA_DATA_UUID);
                    mBluetoothGatt.setCharacteristicNotification(briefChar, true);
                    mBluetoothGatt.setCharacteristicNotification(OTAChar, true);
                }
                if(otaService!=null){
                }
            } else {
                LogUtils.d("Jas", "servicetype不正确");
            }

            if (notifyChar != null) {
                LogUtils.d("Jas", "notify exist ");
            }
            if (sendChar != null) {
                // Writes run off the caller's thread, and the loop reads the shared sendChar and
                // mBluetoothGatt fields for each packet rather than copies taken here.
                BLESdk.getOPThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (byte[] b : sendBuffer) {
                            sendChar.setValue(b);
                            sendChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            mBluetoothGatt.writeCharacteristic(sendChar);
                            try {
                                // Fixed 50 ms gap between packets; an interrupt only shortens one
                                // wait.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {

                            }

                        }
                    }
                });


            } else {
                LogUtils.d("Jas", "sendChar = null ");
            }


        } else {
            LogUtils.d("Jas", "mBluetoothGatt = null ");
        }
    }

    /**
     * Requires a fully connected link; splits with unmountData and writes to the light demo
     * characteristic 20 ms apart, and sends nothing if the light demo service is absent.
     */
    public void gattLightDemoData(final byte[] data) {
        if (mBluetoothGatt != null && connectState == STATE_CONNECTED) {

            final List<byte[]> sendBuffer = BLEPacketUtil.unmountData(data);
            if (servicetype != SERVICETYPE_DATA) {
                RxService = mBluetoothGatt.getService(BLEUUID.LIGHT_DEMO_SERVICE_UUID);
                if (RxService != null) {
                    sendChar = RxService.getCharacteristic(BLEUUID.LIGHT_DEMO_CHARA_UUID);
                    mBluetoothGatt.setCharacteristicNotification(sendChar, true);
                }
            }


            if (RxService != null) {
                BLESdk.getOPThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (byte[] b : sendBuffer) {
                            sendChar.setValue(b);
                            sendChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            mBluetoothGatt.writeCharacteristic(sendChar);
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Requires a fully connected link and the mesh service; the payload goes out as one unsplit
     * write to the mesh send characteristic.
     */
    public void gattInnoDemoData(final byte[] data) {
        if (mBluetoothGatt != null && connectState == STATE_CONNECTED) {
            if (servicetype != SERVICETYPE_DATA) {
                RxService = mBluetoothGatt.getService(BLEUUID.MESH_SERVICE_UUID);
                if (RxService != null) {
                    sendChar = RxService.getCharacteristic(BLEUUID.SEND_DATA_UUID);
                    mBluetoothGatt.setCharacteristicNotification(sendChar, true);
                }
            }

            if (RxService != null) {
                BLESdk.getOPThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendChar.setValue(data);
                        sendChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        mBluetoothGatt.writeCharacteristic(sendChar);
                    }
                });
            }
        }
    }

    /**
     * @param data
     * @param sendUUID
     * @param callBack 回调
     */
    public void gattElderLightData(final byte[] data, final UUID sendUUID, IMsgCallBack callBack) {
        // The target is chosen by sendUUID: SEND_DATA_UUID writes sendChar, NOTIFY_DATA_UUID
        // writes notifyChar, and any other UUID writes nothing; the payload is written unsplit.
        if (mBluetoothGatt != null) {

            if (servicetype != SERVICETYPE_DATA) {
                RxService = mBluetoothGatt.getService(BLEUUID.MESH_SERVICE_UUID);
                if (RxService != null) {
                    notifyChar = RxService.getCharacteristic(BLEUUID.NOTIFY_DATA_UUID);
                    sendChar = RxService.getCharacteristic(BLEUUID.SEND_DATA_UUID);
                    mBluetoothGatt.setCharacteristicNotification(sendChar, true);
                    mBluetoothGatt.setCharacteristicNotification(notifyChar, true);
                } else {
                    LogUtils.d("Jas", "有service为空");
                }

            } else {
                LogUtils.d("Jas", "servicetype不正确");
            }

            if (sendChar != null) {
                // Replacing businessCallBack here also redirects mode 2 notifications and later
                // failure reports to this caller.
                this.businessCallBack = callBack;
                BLESdk.getOPThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (sendUUID.equals(BLEUUID.SEND_DATA_UUID)) {
                            sendChar.setValue(data);
                            sendChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            mBluetoothGatt.writeCharacteristic(sendChar);
                        } else if (sendUUID.equals(BLEUUID.NOTIFY_DATA_UUID)) {
                            notifyChar.setValue(data);
                            notifyChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            mBluetoothGatt.writeCharacteristic(notifyChar);
                        }
                    }
                });


            } else {
                LogUtils.d("Jas", "sendChar = null ");
            }
        } else {
            LogUtils.d("Jas", "mBluetoothGatt = null ");
        }
    }

    /**
     * @param data       发送的指令
     */
    public void gattCommandDirectory(OPGattConfig config, final byte[] data) {
        // Frames the payload according to config, looks up the configured service with its receive
        // and send characteristics, enables notifications on both, and sends through
        // readyToSendPackageByConfig with no completion callback.
        if (mBluetoothGatt != null) {
            // Set before sending so that in mode 3 replies are parsed the same way the command was
            // framed: unwrapped by readData for TYPE_PROC_IXVIZO, passed raw otherwise.
            commandDirectoryProcType = (config.isChooseProcIxvizo() ? TYPE_PROC_IXVIZO : TYPE_PROC_NO);

            final List<byte[]> sendBuffer;
            if (config.isChooseProcIxvizo()) {
                sendBuffer = BLEPacketUtil.unmountData(data);
            } else {     //不处理协议
                sendBuffer = BLEPacketUtil.unmountDataNoProc(data);
            }

            if (servicetype != SERVICETYPE_DATA) {
                RxService = mBluetoothGatt.getService(config.getServiceUUID());
                if (RxService != null) {//服务可接收
                    recChar = RxService.getCharacteristic(config.getRecUUID());
                    sendChar = RxService.getCharacteristic(config.getSendUUID());
                    // If either characteristic is missing, the call ends silently before
                    // notifications are enabled or anything is sent.
                    if (recChar == null || sendChar == null) {
                        return;
                    }
                    mBluetoothGatt.setCharacteristicNotification(sendChar, true);
                    mBluetoothGatt.setCharacteristicNotification(recChar, true);
                } else {
                    LogUtils.d("Jas", "有service为空");
                }

            } else {
                LogUtils.d("Jas", "servicetype不正确");
            }

            if (recChar != null) {
                LogUtils.d("Jas", "notify exist ");
            }

            if (sendChar != null) {
                // With a null callback the last package triggers no completion report;
                // sendMultyPackage checks for it.
                readyToSendPackageByConfig(config, null, sendBuffer);
            } else {
                LogUtils.d("Jas", "sendChar = null ");
            }
        } else {
            LogUtils.d("Jas", "mBluetoothGatt = null ");
        }
    }

    /**
     * @param data
     * @param callBack 回调
     */
    public void gattOta(final byte[] data, IMsgCallBack callBack) {
        // Requires a fully connected link plus the mesh, OTA and device-information services;
        // otherwise nothing is sent and callBack is not called.
        if (mBluetoothGatt != null && connectState == STATE_CONNECTED) {
            // Each packet's index in this list drives the progress broadcasts and the callback
            // after the last package.
            final List<byte[]> sendBuffer = BLEPacketUtil.unmountOTAData(data);
            if (servicetype != SERVICETYPE_OTA) {
                RxService = mBluetoothGatt.getService(BLEUUID.MESH_SERVICE_UUID);
                otaService = mBluetoothGatt.getService(BLEUUID.OTA_SERVICE_UUID);
                briefService = mBluetoothGatt.getService(BLEUUID.BRIEF_SERVICE_UUID);
                deviceInfo = mBluetoothGatt.getService(BLEUUID.DEVICE_INFO_UUID);
                // Brief notifications are enabled whenever the brief service exists, independent
                // of the checks below.
                if (briefService != null) {
                    briefChar = briefService.getCharacteristic(BLEUUID.BRIEF_SCAN_UUID);
                    mBluetoothGatt.setCharacteristicNotification(briefChar, true);
                }


                if (RxService != null && otaService != null && deviceInfo != null) {
                    firmwareRevisionChar = deviceInfo.getCharacteristic(BLEUUID.FIRMWARE_REVISION_UUID);
                    notifyChar = RxService.getCharacteristic(BLEUUID.NOTIFY_DATA_UUID);
                    sendChar = RxService.getCharacteristic(BLEUUID.SEND_DATA_UUID);
                    OTAChar = otaService.getCharacteristic(BLEUUID.OTA_DATA_UUID);

                    //读到固件版本之后开始发送
                    readCharacteristicCallBack = new IMsgCallBack() {
                        @Override
                        public void onSuccess(int code, String msg, List<?> data) {
                            // Runs when the firmware revision read completes, so the pacing choice
                            // can depend on that value.
                            readyToSendOta(callBack, sendBuffer);
                        }

                        @Override
                        public void onFail(int code, String msg, List<?> data) {

                        }
                    };
                    // The read is issued before notifications are enabled; sending starts only
                    // when the read completes in onCharacteristicRead.
                    mBluetoothGatt.readCharacteristic(firmwareRevisionChar);
                    mBluetoothGatt.setCharacteristicNotification(sendChar, true);
                    mBluetoothGatt.setCharacteristicNotification(notifyChar, true);
                    mBluetoothGatt.setCharacteristicNotification(OTAChar, true);
                } else {
                    LogUtils.d("Jas", "gattOta otaService is null");
                }
            }
        }
    }

    /**
     * @param data
     * @param callBack 回调
     */
    public void gattOtaByConfig(OPOTAConfig config, final byte[] data, IMsgCallBack callBack) {
        // Same connection gate as gattOta, but service, characteristic, framing and pacing come
        // from config; OPOTAConfig is passed on where readyToSendPackageByConfig takes an
        // OPGattConfig.
        if (mBluetoothGatt != null && connectState == STATE_CONNECTED) {
            final List<byte[]> sendBuffer;
            // Multi-packet Telink framing uses the OTA splitter; otherwise the general unmountData
            // splitter is used.
            if (config.isChooseMultiPacketTelink()) {
                sendBuffer = BLEPacketUtil.unmountOTAData(data);
            } else {
                sendBuffer = BLEPacketUtil.unmountData(data);
            }
            if (servicetype != SERVICETYPE_OTA) {
                otaService = mBluetoothGatt.getService(config.getServiceUUID());
                if (otaService != null) {
                    sendChar = otaService.getCharacteristic(config.getSendUUID());
                    // A missing send characteristic returns silently, and callBack is not called.
                    if (sendChar == null) {
                        return;
                    }
                    mBluetoothGatt.setCharacteristicNotification(sendChar, true);
                } else {
                    LogUtils.d("Jas", "gattOtaByConfig otaService is null");
                }
            }

            if (sendChar != null) {
                readyToSendPackageByConfig(config, callBack, sendBuffer);
            } else {
                LogUtils.d("Jas", "sendChar = null ");
            }
        }
    }

    /**
     * Picks the OTA write type from the characteristic's properties and the pacing from the
     * firmware revision, then starts otaThread to write the packages.
     */
    private void readyToSendOta(final IMsgCallBack callBack, final List<byte[]> sendBuffer) {
        if (OTAChar != null) {
            int properties = OTAChar.getProperties();
            LogUtils.d("Jas", "properties = " + properties);
            // Write without response is used whenever the characteristic supports it; otherwise
            // default writes with response are used.
            if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) {
                LogUtils.d("Jas", "no response");
                OTAChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            } else {
                LogUtils.d("Jas", "with response");
                OTAChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            }
            int firmwareFlag = 0;
            if (firmwareRevisionChar.getValue() == null) {
                //如果没读到出厂版本
                firmwareFlag = 0;
            } else {
                LogUtils.d("Jas", "frim value: " + ByteUtil.byteToHexStringNoBlank(firmwareRevisionChar.getValue()));
                // The flag is the last byte of the firmware revision value, taken as a signed
                // byte.
                int index = firmwareRevisionChar.getValue().length - 1;
                firmwareFlag = (int) firmwareRevisionChar.getValue()[index];
            }
            // Flag 0, which a missing value also gives, and flag 49 select TYPE_OTA_NO_WAIT; any
            // other flag leaves otaSendType as it was, TYPE_OTA_60MS unless an earlier send
            // changed it.
            if (firmwareFlag == 0) {
                otaSendType = TYPE_OTA_NO_WAIT;
            } else if (firmwareFlag == 49) {
                otaSendType = TYPE_OTA_NO_WAIT;
            }
            LogUtils.d("Jas", "ota方式  = " + firmwareFlag + " otaSendType：" + otaSendType);

            //开启一个线程发送OTA包
            otaTransSuccess = false;
            // Interrupting a previous sender only wakes it from a sleep; the loops below do not
            // check the interrupt flag.
            if (otaThread != null) {
                otaThread.interrupt();
            }
            // otaThreadCanRun is checked once when the thread starts; clearing it later does not
            // stop a loop already running.
            otaThreadCanRun = true;
            otaThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Shared field reset at thread start; the callback chain increments it to
                    // choose each next package.
                    sendOtaPackageNum = 0;
                    if (otaThreadCanRun) {
                        // In this mode the thread writes only package 0; each later package is
                        // written from onCharacteristicWrite on the GATT callback thread.
                        if (otaSendType == TYPE_OTA_NO_WAIT) {
                            //写入成功回调之后再发下一个包
                            sendOtaPackage(sendOtaPackageNum, sendBuffer, callBack, new IMsgCallBack() {
                                @Override
                                public void onSuccess(int code, String msg, List<?> data) {
                                    // The chain stops as soon as getConnectState no longer reports
                                    // connected, including after disConnect has cleared the
                                    // device.
                                    if (getConnectState() == STATE_CONNECTED) {
                                        sendOtaPackageNum++;
                                        sendOtaPackage(sendOtaPackageNum, sendBuffer, callBack, this);
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg, List<?> data) {

                                }
                            });
                        } else if (otaSendType == TYPE_OTA_60MS) {
                            // Fixed 60 ms between writes; while the link is not connected a
                            // package is skipped without waiting, so the loop still runs to the
                            // end.
                            for (int i = 0; i < sendBuffer.size(); i++) {
                                if (getConnectState() == STATE_CONNECTED) {
                                    sendOtaPackage(i, sendBuffer, callBack, null);
                                    try {
                                        Thread.sleep(60);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

            });
            otaThread.start();


        } else {
            LogUtils.d("Jas", "OTACHAR is null");
        }
    }

    /**
     * Like readyToSendOta, but write type, pacing and the gap between packages all come from
     * config, and packets go to sendChar through sendMultyPackage.
     */
    private void readyToSendPackageByConfig(OPGattConfig config, final IMsgCallBack callBack, final List<byte[]> sendBuffer) {
        if (sendChar != null) {
            if (config.isChooseWithOutResponse()) {
                LogUtils.d("Jas", "no response");
                sendChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            } else {
                LogUtils.d("Jas", "with response");
                sendChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            }

            // Wait-time mode maps to the fixed-delay loop; otherwise each package waits for the
            // previous write to complete.
            if (config.isChooseMultiPacketWaitTime()) {
                otaSendType = TYPE_OTA_60MS;
            } else {
                otaSendType = TYPE_OTA_NO_WAIT;
            }

            //开启一个线程发送数据包
            otaTransSuccess = false;
            if (otaThread != null) {
                otaThread.interrupt();
            }
            otaThreadCanRun = true;
            otaThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    sendOtaPackageNum = 0;
                    if (otaThreadCanRun) {
                        if (otaSendType == TYPE_OTA_NO_WAIT) {
                            LogUtils.d("Jas", "等待回调");
                            sendMultyPackage(sendOtaPackageNum, sendBuffer, callBack, new IMsgCallBack() {
                                @Override
                                public void onSuccess(int code, String msg, List<?> data) {
                                    try {
                                        // The configured gap also applies between a write
                                        // completion and the next package in callback mode, on the
                                        // GATT callback thread.
                                        Thread.sleep(config.getInterMultiPacket());
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // There is no connection check here; sendMultyPackage writes
                                    // nothing when the link is not reported as connected, so no
                                    // further completion arrives and the chain ends.
                                    sendOtaPackageNum++;
                                    sendMultyPackage(sendOtaPackageNum, sendBuffer, callBack, this);
                                }

                                @Override
                                public void onFail(int code, String msg, List<?> data) {

                                }
                            });
                        } else if (otaSendType == TYPE_OTA_60MS) {
                            LogUtils.d("Jas", "固定延时");
                            // No connection check in this loop; each package goes to
                            // sendMultyPackage, which disconnects and clears otaThreadCanRun when
                            // it finds the link not connected.
                            for (int i = 0; i < sendBuffer.size(); i++) {

                                sendMultyPackage(i, sendBuffer, callBack, null);
                                try {
                                    Thread.sleep(config.getInterMultiPacket());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

            });
            otaThread.start();


        } else {
            LogUtils.d("Jas", "OTACHAR is null");
        }
    }

    /**
     * Writes one OTA package: registers the chain callback on package 0, broadcasts progress, adds
     * start-up delays before packages 0 and 1, and fires callBack after the last.
     */
    private void sendOtaPackage(final int sendNum, final List<byte[]> sendBuffer, final IMsgCallBack callBack, IMsgCallBack thiscallBack) {

        // Stored only at package 0; later calls pass the same object, so there is nothing to
        // update.
        if (sendNum == 0) {
            nextPackageCanWrightCallBack = thiscallBack;
        }
        byte[] b = sendBuffer.get(sendNum);
        // Counts this package as sent, and the int cast below truncates: with 7 packages, index 2
        // gives 3/7 = 0.428..., broadcast as 42.
        final double percent = ((sendNum + 1) / (double) (sendBuffer.size()));
        OTAChar.setValue(b);
        if (mBluetoothGatt != null && getConnectState() == STATE_CONNECTED) {
            // Broadcasts only on every 30th package and on the last: with 100 packages, indexes 0,
            // 30, 60, 90 and 99 report 1, 31, 61, 91 and 100.
            if (sendNum % 30 == 0 || sendNum == sendBuffer.size() - 1) {
                Intent intent = new Intent("OTA_TRANS_FIREWARE");
                intent.putExtra("progress", (int) (100 * percent));
                BroadCastManager.getInstance().sendBroadCast(intent);
                LogUtils.d("Jas", "progress:" + ((int) (100 * percent)));
            }
            //第一个包，延时2秒
            if (sendNum == 0) {
                // Package 0 waits 2 s and package 1 waits 300 ms before writing; later packages
                // get no extra delay here.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //第二个包，延时300毫秒
            if (sendNum == 1) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again because the link may have dropped during the delays above.
            if (mBluetoothGatt != null && getConnectState() == STATE_CONNECTED) {
                mBluetoothGatt.writeCharacteristic(OTAChar);
            } else {
                LogUtils.d("Jas", "发送失败");
            }
            // Success is reported as soon as the last write is issued, not after its completion
            // callback.
            if (sendNum == sendBuffer.size() - 1) {
                Log.d("Jas", "包发完  回调");
                callBack.onSuccess(200, null,null);
                // With the chain callback cleared, later write completions do nothing, which ends
                // the TYPE_OTA_NO_WAIT chain.
                nextPackageCanWrightCallBack = null;
            }
        } else {
            LogUtils.d("Jas", "12");
            // A dropped link during OTA is turned into a manual disconnect, so no reconnect is
            // tried, and the sender is told to stop.
            setGattConnectStateType(STATE_BREAK_CONNECT_MANNUAL);
            disConnect();
            //连接已断开，停止发送线程
            otaThread.interrupt();
            otaThreadCanRun = false;
        }
    }

    /**
     * Same flow as sendOtaPackage for the configurable sender, but it writes sendChar, adds no
     * start-up delays, and waits 300 ms before a completion callback that may be null.
     */
    private void sendMultyPackage(final int sendNum, final List<byte[]> sendBuffer, final IMsgCallBack callBack, IMsgCallBack thiscallBack) {

        if (sendNum == 0) {
            nextPackageCanWrightCallBack = thiscallBack;
        }
        byte[] b = sendBuffer.get(sendNum);
        final double percent = ((sendNum + 1) / (double) (sendBuffer.size()));
        sendChar.setValue(b);
        if (mBluetoothGatt != null && getConnectState() == STATE_CONNECTED) {
            if (sendNum % 30 == 0 || sendNum == sendBuffer.size() - 1) {
                Intent intent = new Intent("OTA_TRANS_FIREWARE");
                intent.putExtra("progress", (int) (100 * percent));
                BroadCastManager.getInstance().sendBroadCast(intent);
                LogUtils.d("Jas", "progress:" + ((int) (100 * percent)));
            }

            // There is no second connection check; the write goes out right after the progress
            // broadcast.
            mBluetoothGatt.writeCharacteristic(sendChar);
            if (sendNum == sendBuffer.size() - 1) {
                Log.d("Jas", "包发完  回调");
                if(callBack!=null) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    callBack.onSuccess(200, null, null);
                }
                // As in sendOtaPackage, clearing the chain callback ends callback-driven sending
                // after the last package.
                nextPackageCanWrightCallBack = null;
            }
        } else {
            LogUtils.d("Jas", "12");
            setGattConnectStateType(STATE_BREAK_CONNECT_MANNUAL);
            disConnect();
            //连接已断开，停止发送线程
            otaThread.interrupt();
            otaThreadCanRun = false;
        }
    }

}
