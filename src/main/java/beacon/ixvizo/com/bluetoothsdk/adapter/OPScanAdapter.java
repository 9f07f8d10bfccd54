/*
 * Runs a Bluetooth LE scan, turns each advertisement record into a BridgeDevice in DeviceManager's
 * scan list, then stops the scan and connects to or pairs with one device from that list.
 * beginScanAndConnect starts the platform scanners and a timer thread through checkScanListInTime.
 * Each scan callback passes its record to addDevcieToScanList, which works out field offsets,
 * applies the company, signal and class/sku filters and hands the fields to addToList. When the
 * delay ends, or the list size reaches scanEnoughDeviceNum, the thread filters the list, sorts it
 * by rssi and hands one device to OPGATTAdapter, reporting through the caller's IMsgCallBack.
 * scanState, scanThread and isCheckingScanList are shared by the caller, the scan callbacks and
 * the timer thread, and the settings written through Builder must be in place before
 * beginScanAndConnect is called.
 */
package beacon.ixvizo.com.bluetoothsdk.adapter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Build;

import beacon.ixvizo.com.bluetoothsdk.BLESdk;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BridgeDevice;
import beacon.ixvizo.com.bluetoothsdk.manager.BroadCastManager;
import beacon.ixvizo.com.bluetoothsdk.manager.BusinessManager;
import beacon.ixvizo.com.bluetoothsdk.manager.DeviceManager;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.ListUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;
import beacon.ixvizo.com.bluetoothsdk.utils.SKUUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索设备管理类，提供对搜索广播的管理，包括开始广播、停止广播、搜索到新设备等
 */
public class OPScanAdapter {

    /**
     * Single shared instance, created lazily by getInstance; Builder and every caller read and
     * write this one object.
     */
    static private OPScanAdapter mOpScanAdapter;

    //新版面板公司识别码
    public final static String CODE_COMPANY_IDENTIFIER_IXVIZO_NEW = "3905";
    //Opple老版公司识别码
    public final static String CODE_COMPANY_IDENTIFIER_IXVIZO = "FEDC";
    //Opple临时的公司识别码
    public final static String CODE_COMPANY_IDENTIFIER_IXVIZO_TEMP = "0539";
    //连接模式为Opple
    public final static String NODE_SINGLE_IXVIZO = "A9E4";
    //连接模式为opple mesh
    public final static String NODE_MESH_IXVIZO = "A9E5";
    //连接模式为Sig mesh
    public final static String NODE_MESH_SIG = "A9E2";

    //设备搜索状态--空闲
    public static final int STATE_SCAN_STOP = 0;
    //设备搜索状态--繁忙
    public static final int STATE_SCAN_ING = 1;
    //默认扫描时间
    public static final int TIME_SCAN = 5000;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private OPScanAdapter() {
    }

    /**
     * Legacy LeScanCallback, replaced on every beginScanAndConnect that starts a scan; stopBlescan
     * passes this same object back to stopLeScan, so it must be the one that was started.
     */
    private static OPBLEScanAdapter ScanAdapter = null;

    /**
     * When the scan list size becomes exactly equal to this value, a scan callback starts the list
     * check at once with zero delay instead of waiting for scanTime.
     */
    private int scanEnoughDeviceNum = 300;

    /**
     * Device picked by the last completed list check; it is the one passed to pair or connect.
     */
    private BridgeDevice connectDevice;

    /**
     * Index into the rssi-sorted list used to choose the device; nothing in this class changes it,
     * so the entry at index 0 is taken.
     */
    private int curConnectDevicePos = 0;


    /**
     * Set when the check removed a device whose window flag was false; it selects
     * FAIL_MAY_OVER_WINDOW instead of FAIL_NO_DEVICE when no device remains.
     */
    private boolean isHasOverWindowDevice;
    /**
     * Read by both scan callbacks, which ignore results unless it is STATE_SCAN_ING, and by the
     * timer thread, which gives up as soon as it sees STATE_SCAN_STOP.
     */
    private int scanState = STATE_SCAN_STOP;

    /**
     * Setting STATE_SCAN_STOP here makes later scan results be ignored and makes a waiting check
     * thread stop the scan and return without connecting.
     */
    public void setScanState(int state) {
        LogUtils.d(tag, "现在的扫描状态: " + state);
        scanState = state;
    }

    public int getScanState() {
        return scanState;
    }

    /**
     * ScanCallback for the API 21 scanner; created and started only when SDK_INT is 21 or above.
     */
    private static OPBLEScanAdapter2 scanAdapter2 = null;

    /**
     * 获取实例
     *
     * @return 因为OPScanAdapter是单例 所以返回 OPScanAdapter实例
     */
    public static OPScanAdapter getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, the
        // inner test stops two racing threads from creating two instances.
        if (mOpScanAdapter == null) {
            synchronized (OPScanAdapter.class) {
                if (mOpScanAdapter == null) {
                    mOpScanAdapter = new OPScanAdapter();
                }
            }
        }
        return mOpScanAdapter;
    }

    /**
     * 搜索附近的设备并连接
     *
     * @param businessCallBack 回调函数
     */
    public void beginScanAndConnect(final IMsgCallBack businessCallBack) {
        // The business callback is handed to OPGATTAdapter before any scan starts, so later GATT
        // events can reach the same caller.
        OPGATTAdapter.getInstance().setBusinessCallBack(businessCallBack);
        LogUtils.d(tag, "开始搜索设备");

        // Cleared so that the timer thread started below is allowed to claim the list check.
        isCheckingScanList = false;
        // A call made while a scan is running only stops it and returns; no new scan starts and
        // the callback is not invoked, so two quick calls act as start then stop.
        if (scanState == STATE_SCAN_ING) {
            stopBlescan();
        } else {
            // Fresh callback objects are made for each scan so results are tied to this call's
            // businessCallBack; on API 21 and above both are needed because both scanners are
            // started.
            if (Build.VERSION.SDK_INT >= 21) {
                scanAdapter2 = new OPBLEScanAdapter2(businessCallBack);
                ScanAdapter = new OPBLEScanAdapter(businessCallBack);
            } else {
                ScanAdapter = new OPBLEScanAdapter(businessCallBack);
            }
            // The scan list is prepared before the scanners start, so records from this run are
            // collected into it.
            DeviceManager.getInstance().initScanList();
            OPGATTAdapter.getInstance().setAllowCallBack(true);
            // In connect-only mode the delay becomes 0 so the check runs at once; the field itself
            // is overwritten, so it stays 0 for later calls until setScanTime or a new Builder
            // sets it again.
            if (!isScan) {
                scanTime = 0;
            }
            try {
                if (BLESdk.BLEadapter != null) {
                    // stopBlescan runs first to end any previous scan and interrupt its check
                    // thread; because it sets STATE_SCAN_STOP, scanState must be set to
                    // STATE_SCAN_ING after it, not before.
                    stopBlescan();
                    BroadCastManager.getInstance().sendBroadCast(new Intent("GATT_CONNECTIING"));
                    scanState = STATE_SCAN_ING;
                    // On API 21 and above both the BluetoothLeScanner scan and the legacy
                    // startLeScan run together, so the same advertisement can arrive through both
                    // callbacks. Below API 18 no scanner is started, yet the timer thread below
                    // still runs.
                    if (Build.VERSION.SDK_INT >= 21) {
                        BLESdk.BLEadapter.getBluetoothLeScanner().startScan(scanAdapter2);
                        BLESdk.BLEadapter.startLeScan(ScanAdapter);
                    } else if (Build.VERSION.SDK_INT >= 18) {
                        BLESdk.BLEadapter.startLeScan(ScanAdapter);
                    }
                    LogUtils.d(tag, "scan time：" + scanTime + " getScanEnoughDeviceNum:" + getScanEnoughDeviceNum());
                    checkScanListInTime(businessCallBack, scanTime);
                } else {
                    businessCallBack.onFail(IMsgCallBack.FAIL_NO_BLE, null, null);
                }
            } catch (Exception e) {
                // Any exception while starting stops whatever was started and is reported as
                // FAIL_NO_BLE.
                stopBlescan();
                businessCallBack.onFail(IMsgCallBack.FAIL_NO_BLE, null, null);
            }
        }
    }

    private void checkScanState() {
        if (scanState == STATE_SCAN_STOP) {
        }
    }

    /**
     * The newest check thread; an older thread compares itself with this field to find out it was
     * replaced.
     */
    private Thread scanThread;
    /**
     * Claimed by the thread that starts working on the list, so later checks return instead of
     * acting on it twice; beginScanAndConnect and checkScanListInTime reset it to false.
     */
    private boolean isCheckingScanList = false;
    /**
     * Delay in milliseconds before the list is checked; starts at TIME_SCAN (5000).
     */
    private int scanTime = TIME_SCAN;

    /**
     * This waits delayTime ms and then picks a device from the scan list. A superseded thread is
     * no longer scanThread, so it returns at the isCheckingScanList check instead of acting on
     * the list.
     */
    private void checkScanListInTime(final IMsgCallBack businessCallBack, final int delayTime) {
        // Interrupting the previous thread wakes it from sleep; it then finds itself replaced or
        // the scan stopped and returns.
        if (scanThread != null) {
            isCheckingScanList = true;
            scanThread.interrupt();
        }
        isCheckingScanList = false;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A scan stopped before this thread even ran is cleaned up and nothing is checked.
                if (scanState == STATE_SCAN_STOP) {
                    stopBlescan();
                    return;
                }
                try {
                    // An interrupt only cuts the wait short; it is swallowed and the checks after
                    // the sleep decide whether to go on.
                    Thread.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // stopBlescan during the wait both sets STATE_SCAN_STOP and interrupts this
                // thread, so an outside stop ends the wait early and no connection is made.
                if (scanState == STATE_SCAN_STOP) {
                    stopBlescan();
                    return;
                }
                if (isCheckingScanList || Thread.currentThread() != scanThread) {
                    return;
                }
                // The check is claimed before the scan is stopped, so a callback arriving in
                // between cannot start a second check that acts on the list.
                isCheckingScanList = true;
                stopBlescan();
                // The list returned here is edited in place below, by removals and, in
                // connect-only mode, by one added device.
                final List<BridgeDevice> scanDevices = DeviceManager.getInstance().getScanList();
                isHasOverWindowDevice = false;
                //如果搜索到的全是面板 跳过删除面板的操作
                boolean allPanel = true;
                for (int i = 0; i < scanDevices.size(); i++) {
                    if (scanDevices.get(i).getSku() != SKUUtil.SKU_BLE_PANEL) {
                        allPanel = false;
                        break;
                    }
                }
                //如果不都是面板 删除面板和不在窗口内的设备
                if (!allPanel) {
                    LogUtils.d(tag, "不全是面板，开始剔除面板");
                    // After each removal i is decremented so the element that shifted into that
                    // index is examined next; for example, removing index 2 sets i to 1, the loop
                    // raises it to 2, which now holds the old index 3.
                    for (int i = 0; i < scanDevices.size(); i++) {
                        // Removal needs both class and sku to be panel values, while the allPanel
                        // test above looked at sku only.
                        if ((scanDevices.get(i).getCls() == SKUUtil.CLASS_BLE_PANEL
                                && scanDevices.get(i).getSku() == SKUUtil.SKU_BLE_PANEL)) {
                            scanDevices.remove(i--);
                        } else if (BusinessManager.getInstance().getNetType() == 0) {
                            if (!scanDevices.get(i).isWindow()) {
                                scanDevices.remove(i--);
                                isHasOverWindowDevice = true;
                            }
                        }
                    }
                } else {
                    LogUtils.d(tag, "全是面板或没有设备");
                }
                // Connect-only mode builds a device from macs[0] and appends it; with no MAC
                // configured it fails with FAIL_NO_DEVICE, resets the GATT retry count and
                // broadcasts GATT_DISCONNECT.
                if (!isScan) {//不扫 只连接
                    if (macs == null || macs.length == 0) {
                        OPGATTAdapter.getInstance().setRetryGattTimes(0);
                        businessCallBack.onFail(IMsgCallBack.FAIL_NO_DEVICE, null, null);
                        BroadCastManager.getInstance().sendBroadCast(new Intent("GATT_DISCONNECT"));
                        return;
                    }
                    BridgeDevice device = new BridgeDevice();
                    device.setMac(macs[0]);
                    // Class and sku are copied only when both arrays are set, and only their first
                    // entries are used.
                    if (scanSku != null && scanCls != null) {
                        device.setSku(scanSku[0]);
                        device.setCls(scanCls[0]);
                    }
                    scanDevices.add(device);
                }
                //如果有设备 选择信号最好的连接
                if (scanDevices != null && scanDevices.size() != 0) {
                    // In broadcast-scan mode each device was already reported by addToList, so the
                    // check only signals completion with code 200 and connects to nothing.
                    if (BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_SCAN_BROADCAST) {
                        businessCallBack.onSuccess(200, "finish", null);
                        return;
                    }
                    LogUtils.d(tag, "有新设备，停止搜索，选择信号最好的设备连接");
                    // The device is chosen from the list sorted by ListUtil.sortListByRssi, at
                    // position curConnectDevicePos.
                    List<BridgeDevice> sortDevs = ListUtil.sortListByRssi(scanDevices);
                    connectDevice = sortDevs.get(curConnectDevicePos);
                    // A non-empty "mac" value stored in SPUtils replaces the chosen device's MAC,
                    // so the connection goes to that address while keeping the chosen device's
                    // class and sku.
                    String logmac = (String) SPUtils.get("mac", "");
                    if (logmac != null && !(logmac.equalsIgnoreCase("")) && !(logmac.length() == 0)) {
                        connectDevice.setMac(logmac);
                    }
                    // breakGatt is called before pair or connect, so a new link attempt is made
                    // only after the adapter's current GATT session is broken.
                    OPGATTAdapter.getInstance().breakGatt();
                    LogUtils.d(tag, "当前连接设备mac:" + connectDevice.getMac() + " " + connectDevice.hashCode() + " class:"
                            + connectDevice.getCls() + " sku:" + connectDevice.getSku() + " shortid:" + connectDevice.getShortId());
                    // With isLogin set the device pairs; otherwise OPGATTAdapter connects to it
                    // with the isNeedRetry setting. Both paths forward success and failure to
                    // businessCallBack unchanged.
                    if (isLogin) {
                        //配对的逻辑
                        connectDevice.pair(new IMsgCallBack() {
                            @Override
                            public void onSuccess(int succode, String content, List<?> objects) {
                                businessCallBack.onSuccess(succode, content, objects);
                            }

                            @Override
                            public void onFail(int failcode, String content, List<?> objects) {
                                businessCallBack.onFail(failcode, content, objects);
                            }
                        });
                    } else {
                        //连接的逻辑
                        OPGATTAdapter.getInstance().connect(connectDevice, new IMsgCallBack() {

                            @Override
                            public void onSuccess(int succode, String content, List<?> objects) {
                                businessCallBack.onSuccess(succode, content, objects);
                            }

                            @Override
                            public void onFail(int failcode, String content, List<?> objects) {
                                businessCallBack.onFail(failcode, content, objects);
                            }

                        }, isNeedRetry);
                    }
                } else {
                    LogUtils.d(tag, "没有新设备，停止搜索");
                    // The failure code tells the caller whether devices were seen but removed for
                    // being outside their window, or none remained at all; both paths reset the
                    // GATT retry count and broadcast GATT_DISCONNECT.
                    if (!isHasOverWindowDevice) {
                        LogUtils.d(tag, "没有可连接设备");
                        OPGATTAdapter.getInstance().setRetryGattTimes(0);
                        businessCallBack.onFail(IMsgCallBack.FAIL_NO_DEVICE, null, null);
                        BroadCastManager.getInstance().sendBroadCast(new Intent("GATT_DISCONNECT"));
                    } else {
                        LogUtils.d(tag, "有过窗口设备");
                        isHasOverWindowDevice = false;
                        OPGATTAdapter.getInstance().setRetryGattTimes(0);
                        businessCallBack.onFail(IMsgCallBack.FAIL_MAY_OVER_WINDOW, null, null);
                        BroadCastManager.getInstance().sendBroadCast(new Intent("GATT_DISCONNECT"));
                    }
                }
            }
        });
        scanThread.start();

    }
    /**
     * State is set to STATE_SCAN_STOP first so results that arrive while the scanners shut down
     * are ignored and a waiting check thread gives up. This is also called from the check thread
     * itself. Exceptions from the stop calls, such as a null adapter or a scan that never started,
     * are ignored.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopBlescan() {
        LogUtils.d(tag, "停止广播 ");
        scanState = STATE_SCAN_STOP;
        if (scanThread != null) {
            scanThread.interrupt();
        }

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                BLESdk.BLEadapter.getBluetoothLeScanner().stopScan(scanAdapter2);
                BLESdk.BLEadapter.stopLeScan(ScanAdapter);
            } else {
                BLESdk.BLEadapter.stopLeScan(ScanAdapter);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Target MAC addresses without colons, matched against the device address with ':' removed,
     * ignoring case; null means every parsed device is reported, and in connect-only mode macs[0]
     * is the device connected to.
     */
    private String macs[];
    /**
     * Matched by index as pairs: a device passes only if some index i has both scanCls[i] and
     * scanSku[i] equal to its class and sku, so the two arrays are read as parallel arrays of the
     * same length. The filter applies only when both are non-null.
     */
    private short[] scanSku, scanCls;

    //广播解析的位置及mesh信息，在多次解析之间保留
    private int posCompanyIdentifier;
    private int posMeshNode;
    private int posBlueMac;
    private int posPairStatus;
    private int posClass;
    private int posSku;
    private int posShortId;
    private int posMeshType;
    private int posVersion;
    /**
     * meshType is the byte at index 4 of the record; meshData is the two bytes at index 5, read
     * only when meshType is 0x03. Both are passed on to addToList to set the device type.
     */
    private int meshType;
    private int meshData;

    /**
     * 设置扫描的时长
     *
     * @param scanTime 扫描时常
     */
    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }


    /**
     * 获得搜索时长
     *
     * @return scanTime
     */
    public int getScanTime() {
        return scanTime;
    }

    /**
     * 设置搜索的mac地址
     *
     * @param macs mac地址
     */
    public void setMacs(String[] macs) {
        this.macs = macs;
    }

    /**
     * 获取搜索的mac地址
     *
     * @return mac地址
     */
    public String[] getMacs() {
        return macs;
    }

    /**
     * 添加class到搜索的集合里
     *
     * @param clsList class 数组
     */
    public void setScanCls(short[] clsList) {
        scanCls = clsList;
    }

    /**
     * 获得搜索的class list
     *
     * @return 搜索 class 集合
     */
    public short[] getScanCls() {
        return scanCls;
    }

    /**
     * 添加sku到搜索的集合里
     *
     * @param skuList sku 数组
     */
    public void setScanSku(short[] skuList) {
        scanSku = skuList;
    }

    /**
     * 获得搜索的sku list
     *
     * @return 搜索 sku 集合
     */
    public short[] getScanSku() {
        return scanSku;
    }

    /**
     * 获取搜索设备的数量上限
     *
     * @return 上限值
     */
    public int getScanEnoughDeviceNum() {
        return scanEnoughDeviceNum;
    }

    /**
     * 设置搜索设备的数量上限
     */
    public void setScanEnoughDeviceNum(int scanEnoughDeviceNum) {
        this.scanEnoughDeviceNum = scanEnoughDeviceNum;
    }

    /**
     * Log tag used by every log line in this class.
     */
    private String tag = "Jas";
    /**
     * 是否需要搜索设备
     */
    private boolean isScan;

    public void setIsScan(boolean scan) {
        isScan = scan;
    }

    public boolean isScan() {
        return isScan;
    }

    /**
     * Same effect as setIsScan.
     */
    public void setScan(boolean scan) {
        isScan = scan;
    }

    /**
     * 连接查找到的设备时是否进行配对
     */
    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * 搜索到可连接设备  连接到设备如果失败 是否允许重连
     */
    private boolean isNeedRetry;

    public boolean isNeedRetry() {
        return isNeedRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        isNeedRetry = needRetry;
    }

    /**
     * 是否只上报公司识别码为Opple的设备
     */
    private boolean isScanIxvizo;

    public boolean isScanIxvizo() {
        return isScanIxvizo;
    }

    public void setScanIxvizo(boolean scanIxvizo) {
        isScanIxvizo = scanIxvizo;
    }

    /**
     * 解析广播并添加至列表中
     *
     * @param device     新搜索到的设备
     * @param rssi       信号强度
     * @param scanRecord 广播16进制数据
     */
    private void addDevcieToScanList(final IMsgCallBack mycall, final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        //解析data
        if (scanRecord == null || scanRecord.length <= 0) {
            // An empty or null record is ignored.
            return;
        }

        LogUtils.d(tag, "新设备广播: " + ByteUtil.byteToHexStringNoBlank(scanRecord));

        short codeCompanyIdentifier;
        int interValBeforePair;
        int interValBeforeClass;
        int dataType = ByteUtil.byteToInt(scanRecord[2]);
        // When isScanIxvizo is set, a record is dropped before any offset work unless the byte at
        // index 2 is 0x06 or 0x05.
        if (isScanIxvizo && (!(dataType == 0x06 || dataType == 05))) {
            return;
        }
        //设备要上报的信息
        int meshNode;
        byte isPair;
        byte[] blueMac;
        short cls;
        short sku;
        int shortId;


        // The layout is picked from the byte at index 4, and the byte at index 3 (dataInterVal)
        // moves every later field. For type 0x09 with dataInterVal 2, the company identifier is at
        // 8, mesh node 10, MAC 12, pair status 18, class 23, sku 25, one-byte short id 27 and
        // version 28.
        posMeshType = 4;
        meshType = ByteUtil.byteToInt(scanRecord[posMeshType]);
        int dataInterVal = ByteUtil.byteToInt(scanRecord[3]);
        interValBeforeClass = 5;
        interValBeforePair = 1;
        if (meshType == 0x09) {
            posCompanyIdentifier = dataInterVal + 3 + 3;
        } else if (meshType == 0x03) {
            meshData = ByteUtil.byte2ToInt(scanRecord, posMeshType + 1);
            boolean isLight = meshData == 0x2718;
            boolean isPanel = meshData == 0x2818;
            if (isLight | isPanel) {
                int meshDataLength = ByteUtil.byteToInt(scanRecord[dataInterVal + 3 + 1]);
                LogUtils.d(tag + "sig", "thirdPartLength:" + meshDataLength);
                posCompanyIdentifier = dataInterVal + 3 + meshDataLength + 4;
                interValBeforeClass = 1;
                interValBeforePair = 2;
            } else {
                return;
            }
        } else {
            return;
        }

        // Any other meshType, or a type-0x03 record whose meshData matches neither value, has no
        // known layout and is dropped above.
        posMeshNode = posCompanyIdentifier + 2;
        posBlueMac = posMeshNode + 2;
        posPairStatus = posBlueMac + 6;
        posClass = posPairStatus + interValBeforeClass;
        posSku = posClass + 2;
        posShortId = posSku + 2;
        posVersion = posShortId + interValBeforePair;
        try {
            codeCompanyIdentifier = ByteUtil.byteToShort(scanRecord, posCompanyIdentifier);
            LogUtils.d(tag + "sig", device.getAddress() + " codeCompanyIdentifier:" + codeCompanyIdentifier);
            meshNode = ByteUtil.byte2ToInt(scanRecord, posMeshNode);
            cls = ByteUtil.byteToShort(scanRecord, posClass);
            sku = ByteUtil.byteToShort(scanRecord, posSku);
            // interValBeforePair is 2 only in the type-0x03 layout, where the short id spans two
            // bytes; the version offset already accounts for that width.
            if (interValBeforePair == 2) {
                shortId = ByteUtil.byte2ToInt(scanRecord, posShortId);
            } else {
                shortId = ByteUtil.byteToInt(scanRecord[posShortId]);
            }
            // The two bytes at posVersion are read as a short and turned back into bytes so the
            // version is reported as a hex string.
            String version = ByteUtil.byteToHexStringNoBlank(ByteUtil.shortToByte(ByteUtil.byteToShort(scanRecord, posVersion)));

            // With isMesh() true, the XOR holds for every identifier except
            // CODE_COMPANY_IDENTIFIER_IXVIZO_TEMP. With it false, only that temporary identifier
            // passes. The new identifier passes in both modes.
            boolean isIxvizo = ByteUtil.byteToHexStringNoBlank(ByteUtil.shortToByte(codeCompanyIdentifier)).equalsIgnoreCase(CODE_COMPANY_IDENTIFIER_IXVIZO_NEW) ||
                    BusinessManager.getInstance().isMesh() ^ ByteUtil.byteToHexStringNoBlank(ByteUtil.shortToByte(codeCompanyIdentifier)).equalsIgnoreCase(CODE_COMPANY_IDENTIFIER_IXVIZO_TEMP);
            boolean isMesh = meshNode == Integer.parseInt(NODE_MESH_IXVIZO, 16)
                    || meshNode == Integer.parseInt(NODE_MESH_SIG, 16);
            // With isScanIxvizo off every parsed record is accepted. With it on, the identifier
            // must match and rssi must be above -85, so -84 passes and -85 is dropped.
            if (!isScanIxvizo || ((ByteUtil.byteToHexStringNoBlank(ByteUtil.shortToByte(codeCompanyIdentifier)).equalsIgnoreCase(CODE_COMPANY_IDENTIFIER_IXVIZO) || isIxvizo) && (rssi > -85))) {
                // If either scanCls or scanSku is null no class/sku filter is applied.
                if (scanCls != null && scanSku != null) {
                    boolean isExist = false;
                    for (int i = 0; i < scanCls.length; i++) {
                        if (cls == scanCls[i] && sku == scanSku[i]) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        return;
                    }
                }

                // Only the type-0x09 layout carries a pair-status byte; for type 0x03 it is
                // derived from meshData, 0x2818 giving 1 and 0x2718 giving 0.
                if (meshType == 0x09) {
                    isPair = scanRecord[posPairStatus];
                } else if (meshType == 0x03) {
                    if (meshData == 0x2718) {
                        isPair = 0x00;
                    } else if (meshData == 0x2818) {
                        isPair = 0x01;
                    } else {
                        isPair = 0x00;
                    }
                } else {
                    //other device
                    isPair = 0x00;
                }
                // The MAC bytes from the record are only logged; the reported MAC comes from
                // device.getAddress().
                blueMac = new byte[6];//设备mac地址
                System.arraycopy(scanRecord, posBlueMac, blueMac, 0, 6);
                LogUtils.d(tag, "新设备广播: " + ByteUtil.byteToHexStringNoBlank(scanRecord));

                LogUtils.d(tag, "class:" + cls + " sku:" + sku + " isPair: " + isPair + "mac :" + ByteUtil.byteToHexStringNoBlank(blueMac) + " " + rssi);
                addToList(mycall, device, rssi, cls, sku, isPair, shortId, version, isIxvizo, meshType, meshData, scanRecord, isMesh);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The pair byte sets both flags: 1 means paired, and 0 or 1 means inside the window, so any
     * other value marks the device as outside its window. Device type: Ixvizo and mesh gives 2 for
     * type 0x09 or 3 for the two type-0x03 values; Ixvizo without mesh gives 1; otherwise 3 for
     * the type-0x03 values and -1 for the rest. An Ixvizo mesh device matching neither case gets
     * no type set here.
     */
    private void addToList(IMsgCallBack mycall, BluetoothDevice device, int rssi, short BLE_DEVICE_CLASS, short BLE_DEVICE_SKU, byte BLE_DEVICE_PAIR_STATE1, int BLE_DEVICE_SHOTR_ID, String version,
                           boolean isopple, int scanmeshType, int scanmeshData, byte[] scanRecord, boolean isMesh) {
        //如果有指定设备 只上报指定设备
        if (macs != null) {
            // Every entry equal to the device address adds and reports the device, so a MAC listed
            // twice produces two entries.
            for (int i = 0; i < macs.length; i++) {
                if (device.getAddress().replace(":", "").equalsIgnoreCase(macs[i])) {
                    BridgeDevice newDevice = new BridgeDevice();
                    newDevice.setMac(device.getAddress().replace(":", ""));
                    newDevice.setRssi(rssi);
                    newDevice.setCls(BLE_DEVICE_CLASS);
                    newDevice.setSku(BLE_DEVICE_SKU);
                    newDevice.setScanRecord(scanRecord);
                    newDevice.setPair(BLE_DEVICE_PAIR_STATE1 == 0x01);
                    newDevice.setWindow(BLE_DEVICE_PAIR_STATE1 == 0x00 || BLE_DEVICE_PAIR_STATE1 == 0x01);
                    newDevice.setName(device.getName());
                    newDevice.setShortId(BLE_DEVICE_SHOTR_ID);
                    newDevice.setVersion(version);
                    newDevice.setIxvizo(isopple);
                    if (isopple) {
                        if (isMesh) {
                            if (scanmeshType == 0x09) {
                                newDevice.setDeviceType(2);
                            }
                            if (scanmeshType == 0x03 && (scanmeshData == 0x2718 || scanmeshData == 0x2818)) {
                                newDevice.setDeviceType(3);
                            }
                        } else {
                            newDevice.setDeviceType(1);
                        }
                    } else {
                        if (scanmeshType == 0x03 && (scanmeshData == 0x2718 || scanmeshData == 0x2818)) {
                            newDevice.setDeviceType(3);
                        } else {
                            newDevice.setDeviceType(-1);
                        }
                    }
                    DeviceManager.getInstance().addScanDeviceToList(newDevice);

                    // In broadcast-scan mode each accepted advertisement is reported at once with
                    // code 200 as a one-element list; nothing here checks for repeats, so a device
                    // can be reported many times.
                    if (BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_SCAN_BROADCAST) {
                        List<BridgeDevice> list = new ArrayList<>();
                        list.add(newDevice);
                        mycall.onSuccess(200, null, list);
                    }
                }
            }
        } else {
            //如果没有指定设备 上报所有搜索到的设备
            BridgeDevice newDevice = new BridgeDevice();
            newDevice.setMac(device.getAddress().replace(":", ""));
            newDevice.setRssi(rssi);
            newDevice.setCls(BLE_DEVICE_CLASS);
            newDevice.setSku(BLE_DEVICE_SKU);
            newDevice.setPair(BLE_DEVICE_PAIR_STATE1 == 0x01);
            newDevice.setScanRecord(scanRecord);
            newDevice.setWindow(BLE_DEVICE_PAIR_STATE1 == 0x00 || BLE_DEVICE_PAIR_STATE1 == 0x01);
            newDevice.setName(device.getName());
            newDevice.setShortId(BLE_DEVICE_SHOTR_ID);
            newDevice.setVersion(version);
            newDevice.setIxvizo(isopple);
            if (isopple) {
                if (isMesh) {
                    if (scanmeshType == 0x09) {
                        newDevice.setDeviceType(2);
                    }
                    if (scanmeshType == 0x03 && (scanmeshData == 0x2718 || scanmeshData == 0x2818)) {
                        newDevice.setDeviceType(3);
                    }
                } else {
                    newDevice.setDeviceType(1);
                }
            } else {
                if (scanmeshType == 0x03 && (scanmeshData == 0x2718 || scanmeshData == 0x2818)) {
                    newDevice.setDeviceType(3);
                } else {
                    newDevice.setDeviceType(-1);
                }
            }
            DeviceManager.getInstance().addScanDeviceToList(newDevice);
            if (BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_SCAN_BROADCAST) {
                List<BridgeDevice> list = new ArrayList<>();
                list.add(newDevice);
                mycall.onSuccess(200, null, list);
            }
        }
    }

    /**
     * Legacy callback used on every API level from 18 up; results are ignored unless scanState is
     * STATE_SCAN_ING.
     */
    @TargetApi(18)
    class OPBLEScanAdapter implements BluetoothAdapter.LeScanCallback {
        IMsgCallBack mycall = null;

        public OPBLEScanAdapter(IMsgCallBack mycall) {
            this.mycall = mycall;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanState == STATE_SCAN_ING) {
                addDevcieToScanList(mycall, device, rssi, scanRecord);
                // Only exact equality triggers, so with the default limit of 300 the record that
                // brings the list to 300 entries starts the check with zero delay, replacing the
                // timer thread.
                if (DeviceManager.getInstance().getScanList().size() == scanEnoughDeviceNum) {

                    LogUtils.d(tag, "找到" + scanEnoughDeviceNum + "个设备广播");
                    checkScanListInTime(mycall, 0);
                }
            }
        }

    }

    /**
     * API 21 callback that feeds the same parsing path with the device, rssi and raw record bytes
     * taken from each ScanResult.
     */
    @TargetApi(21)
    class OPBLEScanAdapter2 extends ScanCallback {
        IMsgCallBack mycall = null;

        public OPBLEScanAdapter2(IMsgCallBack mycall) {
            this.mycall = mycall;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (scanState == STATE_SCAN_ING) {
                addDevcieToScanList(mycall, result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                // Same limit test as the legacy callback; both callbacks count against the same
                // shared scan list.
                if (DeviceManager.getInstance().getScanList().size() == scanEnoughDeviceNum) {

                    LogUtils.d(tag, "找到" + scanEnoughDeviceNum + "个设备广播");
                    checkScanListInTime(mycall, 0);
                }
            }
        }

    }


    /**
     * Every Builder writes into the one shared instance. The constructor resets scan time, macs,
     * limit, isScan, retry and isScanIxvizo, but not isLogin, scanCls or scanSku.
     */
    public static class Builder {


        /**
         * Defaults: 5000 ms scan, no MAC filter, limit 300, scanning on, retry on and Ixvizo-only
         * filtering on.
         */
        public Builder() {
            OPScanAdapter.getInstance().setScanTime(TIME_SCAN);
            OPScanAdapter.getInstance().setMacs(null);
            OPScanAdapter.getInstance().setScanEnoughDeviceNum(300);
            OPScanAdapter.getInstance().setIsScan(true);
            OPScanAdapter.getInstance().setNeedRetry(true);
            OPScanAdapter.getInstance().setScanIxvizo(true);
        }


        /**
         * 设置每次扫描的时间
         *
         * @param time 扫描时间
         */
        public Builder setScanTime(int time) {
            OPScanAdapter.getInstance().setScanTime(time);
            return this;
        }

        /**
         * 设置配置文件里面的macs
         *
         * @param bleMacs ble macs
         * @return Builder
         */
        public Builder setMacs(String[] bleMacs) {
            OPScanAdapter.getInstance().setMacs(bleMacs);
            return this;
        }

        /**
         * 获取配置好的搜索实例
         */
        public OPScanAdapter build() {
            // Returns the shared instance; build does no checking of the settings, which are
            // already written.
            return OPScanAdapter.getInstance();
        }

        /**
         * 设置设备类型
         *
         * @param devCls 设备类型
         */
        public Builder setScanCls(short[] devCls) {
            OPScanAdapter.getInstance().setScanCls(devCls);
            return this;
        }

        /**
         * 设置设备型号
         *
         * @param devSku 设备型号
         */
        public Builder setScanSku(short[] devSku) {
            OPScanAdapter.getInstance().setScanSku(devSku);
            return this;
        }


        /**
         * 设置最大搜索数量上限，默认为300个
         *
         * @param num 搜索数量上限
         */
        public Builder setMaxScanNum(int num) {
            OPScanAdapter.getInstance().setScanEnoughDeviceNum(num);
            return this;
        }


        /**
         * 是否需要搜索
         *
         * @param isScan 是否需要搜索
         */
        public Builder setIsScan(boolean isScan) {
            // False makes beginScanAndConnect connect directly to the first configured MAC without
            // waiting for scan results.
            OPScanAdapter.getInstance().setIsScan(isScan);
            return this;
        }


        /**
         * 连接时是否进行配对
         *
         * @param isLogin 是否进行配对
         */
        public Builder setIsLogin(boolean isLogin) {
            OPScanAdapter.getInstance().setLogin(isLogin);
            return this;
        }


        /**
         * 搜索到可连接设备，如设备连接失败，是否允许重连
         *
         * @param isNeedRetry 是否允许重连
         */
        public Builder setIsNeedRetry(boolean isNeedRetry) {
            OPScanAdapter.getInstance().setNeedRetry(isNeedRetry);
            return this;
        }


        /**
         * 是否只搜索Opple的蓝牙灯
         *
         * @param isScanIxvizo 是否只搜索Opple的蓝牙灯
         */
        public Builder setIsScanIxvizo(boolean isScanIxvizo) {
            // When on, records are filtered by the byte at index 2, the company identifier and an
            // rssi above -85.
            OPScanAdapter.getInstance().setScanIxvizo(isScanIxvizo);
            return this;
        }


    }

}
