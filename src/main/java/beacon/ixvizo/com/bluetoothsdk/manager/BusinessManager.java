/*
 * Holds the settings for one Bluetooth scan-and-connect job in a single shared instance, and
 * decides what to do once a device is connected. Callers configure it through the nested Builder,
 * whose setters write straight into that instance, then call connectSystem. connectSystem copies
 * the scan settings into an OPScanAdapter builder and starts scan-and-connect unless a scan or
 * connection is already under way. On success, dealSuccess branches on the current target: a
 * pairing request, a firmware check, download and single-device OTA, a parameter or matrix read,
 * or a plain success report. checkSingleOtaResult follows the same path to reach the device
 * recorded for single OTA and ask it for the result.
 */
package beacon.ixvizo.com.bluetoothsdk.manager;

import beacon.ixvizo.com.bluetoothsdk.adapter.OPGATTAdapter;
import beacon.ixvizo.com.bluetoothsdk.adapter.OPScanAdapter;
import beacon.ixvizo.com.bluetoothsdk.callback.IHttpCallBack;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.model.MsgType;
import beacon.ixvizo.com.bluetoothsdk.model.OPOTAConfig;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.FastPacketUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;
import beacon.ixvizo.com.bluetoothsdk.utils.SKUUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.SPUtils;

import java.util.List;

import org.json.JSONObject;

public class BusinessManager {
    /**
     * Created lazily by getInstance. Every Builder setter and every call in this class reads and
     * writes this one object, so starting a new Builder overwrites the settings of any earlier
     * job.
     */
    private static BusinessManager businessManager;
    /**
     * Stage codes kept in currentBusiness. Within this class only 7, 10 and 12 are ever assigned:
     * download before a single OTA, checking a single OTA result, and getting ready to transfer
     * firmware.
     */
    public static final int BUSINESS_OTA_DOWNLOAD_FIREWARE = 7;
    public static final int BUSINESS_OTA_SEND_FIREWARE = 8;
    public static final int BUSINESS_OTA_READY_MESH_OTA = 9;
    public static final int BUSINESS_OTA_READY_CHECK_SINGLE_OTA_RESULT = 10;
    public static final int BUSINESS_OTA_BEGIN_MESH_OTA = 11;
    public static final int BUSINESS_OTA_READY_TRANS_FW = 12;

    /**
     * Target codes read by connectSystem and dealSuccess. TARGER_NONE (the Builder default),
     * TARGET_PAIR and TARGET_MESH_OTA reach the default branch of dealSuccess, which does nothing,
     * so the callback hears nothing after a successful connect.
     */
    public static final int TARGER_NONE = 0;
    public static final int TARGET_CONNECT_ANY_DEVICE = 1;
    public static final int TARGET_SCAN_BROADCAST = 2;
    public static final int TARGET_CONNECT_KNOW_DEVICE = 3;
    public static final int TARGET_PAIR = 4;
    public static final int TARGET_READ_PARAM = 5;
    public static final int TARGET_READ_MATRIX = 6;
    public static final int TARGET_SINGLE_OTA = 7;
    public static final int TARGET_MESH_OTA = 8;
    public static final int TARGET_LOGIN = 9;
    public static final int TARGET_GATT_COMMAND = 10;
    public static final int TARGET_SINGLE_OTA_BY_CONFIG = 11;

    public static final int TYPE_NET_OLD = 0;
    public static final int TYPE_NET_NEW = 1;
    /**
     * Set to TYPE_NET_NEW by otaSingleDevice and checkSingleOtaResult. Nothing in this class sets
     * it back to TYPE_NET_OLD.
     */
    private int netType;


    public void setNetType(int netType) {
        this.netType= netType;
    }

    public int getNetType() {
        return netType;
    }

    /**
     * Reloaded from the preference key "newpwd" (default "") at the start of connectSystem and
     * checkSingleOtaResult, which overwrites any value a caller set earlier. The pairing request
     * in dealSuccess builds its payload from a literal, not from this field.
     */
    private String psd;

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        LogUtils.d("Jas", "setPsd");
        this.psd = psd;
    }

    /**
     * The stage of the current operation. Log output shows each change.
     */
    private int currentBusiness;
    private int currentTarget;
    /**
     * The fields from scanTime to isScanIxvizo, apart from isMesh and sourceType, are copied into
     * OPScanAdapter.Builder by connectSystem. sourceType is read only by the single-OTA branch of
     * dealSuccess.
     */
    private int scanTime;
    private String[] macs;
    private boolean isMesh;
    private short[] scanCls;
    private short[] scanSku;
    private short[] sourceType;
    private int maxScanNum;
    private boolean isScan;
    private boolean isLogin;
    private boolean isRetry;
    private boolean isScanIxvizo;
    public static final byte[] PSD_SIGMESH = {(byte) 0xd1, (byte) 0xf1, (byte) 0xf1, (byte) 0x96};
    public static String PSD_DEFAULT = "0G4V";

    private OPOTAConfig currentOtaConfig;
    public static BusinessManager getInstance() {
        // The first null check skips the lock once the instance exists. The second, inside the
        // lock, stops two threads that both passed the first check from each creating an instance.
        if (businessManager == null) {
            synchronized (BusinessManager.class) {
                if (businessManager == null) {
                    businessManager = new BusinessManager();
                }
            }
        }
        return businessManager;
    }

    public int getCurrentBusiness() {
        return currentBusiness;
    }

    public void setCurrentBusiness(int currentBusiness) {
        LogUtils.d("Jas", "当前业务 "+currentBusiness);
        this.currentBusiness = currentBusiness;
    }

    public int getCurrentTarget() {
        return currentTarget;
    }

    public void setCurrentTarget(int currentTarget) {
        this.currentTarget = currentTarget;
    }

    /**
     * With refreshBusinessCallBack true, the callback becomes the GATT adapter's top callback, and
     * scan results pass through dealSuccess and dealFail so the target action runs. With it false,
     * the callback goes straight to the scanner and dealSuccess is skipped. If a scan or
     * connection is already in progress, the method only logs and never calls the callback.
     */
    public void connectSystem(IMsgCallBack callBack, boolean refreshBusinessCallBack) {
        LogUtils.d("Jas", "connectSystem:");
        if (callBack != null && refreshBusinessCallBack) {
            OPGATTAdapter.getInstance().setTopCallBack(callBack);
        }
        // For broadcast scanning, the running BLE scan is stopped and the GATT link is broken
        // before the state checks below. Those checks therefore read the state after these calls.
        if (getCurrentTarget() == TARGET_SCAN_BROADCAST) {
            LogUtils.d("Jas", "currentTarget == TARGET_SCAN_BROADCAST");
            OPScanAdapter.getInstance().stopBlescan();
            OPGATTAdapter.getInstance().breakGatt();
        }
        String pwd = (String) SPUtils.get("newpwd", "");
        BusinessManager.getInstance().setPsd(pwd);
        // scan state 1: scanning; connect state 0: connecting, 1: connected
        if (OPScanAdapter.getInstance().getScanState() == OPScanAdapter.STATE_SCAN_ING) {
            LogUtils.d("Jas", "is scaning");
        } else if (OPGATTAdapter.getInstance().getConnectState() == OPGATTAdapter.STATE_CONNECTING) {
            LogUtils.d("Jas", "is connecting");
        } else {
            if (OPGATTAdapter.getInstance().getConnectState() != OPGATTAdapter.STATE_CONNECTED) {
                LogUtils.d("Jas", "扫描时间： " + scanTime);
                // The object this chain builds is not kept. The scan itself is started on the
                // OPScanAdapter singleton in the lines that follow.
                new OPScanAdapter.Builder().setScanTime(scanTime)
                        .setMacs(macs)
                        .setScanCls(scanCls)
                        .setScanSku(scanSku)
                        .setMaxScanNum(maxScanNum)
                        .setIsScan(isScan)
                        .setIsLogin(isLogin)
                        .setIsNeedRetry(isRetry)
                        .setIsScanIxvizo(isScanIxvizo)
                        .build();
                if (refreshBusinessCallBack) {
                    OPScanAdapter.getInstance().beginScanAndConnect(new IMsgCallBack() {
                        @Override
                        public void onSuccess(int succode, String content, final List<?> objects) {
                            dealSuccess(succode, content, objects, callBack);
                        }

                        @Override
                        public void onFail(int failcode, String content, List<?> objects) {
                            dealFail(failcode, content, objects, callBack);
                        }
                    });
                } else {
                    OPScanAdapter.getInstance().beginScanAndConnect(callBack);
                }
            } else {
                // Already connected: the scan is skipped and the target action runs at once with
                // code 200. Content and the list are null, and this happens whatever
                // refreshBusinessCallBack says.
                dealSuccess(200, null, null, callBack);
            }
        }
    }

    /**
     * Passes the failure through unchanged. A null callback makes it a no-op.
     */
    private void dealFail(int failcode, String content, List<?> objects, IMsgCallBack callBack) {
        if (callBack != null) {
            callBack.onFail(failcode, content, objects);
        }

    }

    /**
     * Runs the follow-up for the current target after a connection succeeds. A null callback makes
     * the whole switch a no-op. Example: with target TARGET_CONNECT_KNOW_DEVICE and succode 201,
     * the callback receives 200 plus the original content and objects, because every pass-through
     * target reports a fixed 200.
     */
    private void dealSuccess(int succode, String content, List<?> objects, IMsgCallBack callBack) {
        LogUtils.d("Jas", "dealSuccess: currentTarget："+getCurrentTarget());
        if (callBack != null) {
            switch (getCurrentTarget()) {
                case TARGET_LOGIN:
                    LogUtils.d("Jas", "配对，进行密码验证 ");
                    // The pairing payload is exactly four bytes. arraycopy copies the first four
                    // bytes of the converted literal and throws if the conversion returns fewer
                    // than four. The request goes out as PAIR_REQ with a 3000 timeout and a null
                    // first argument.
                    byte[] data = new byte[4];
                    byte[] psdByte = ByteUtil.StringTobyte("Q5NY");
                    System.arraycopy(psdByte, 0, data, 0, 4);
                    FastPacketUtil.FastData(null, MsgType.PAIR_REQ, data, 3000,
                            callBack);
                    break;
                // A chain of calls, each started from the previous one's success. First the cloud
                // versions for the first class and SKU are queried. Then the stage becomes
                // BUSINESS_OTA_DOWNLOAD_FIREWARE and the firmware is downloaded. Then
                // otaSingleDevice starts the transfer. Only index 0 of scanCls, scanSku and
                // sourceType is used, and the Builder resets all three to null, so the caller must
                // set each one to a non-empty array first.
                case TARGET_SINGLE_OTA:
                    InterFaceManager singleOta = new InterFaceManager();
                    singleOta.getSingleSkuVersions(getScanCls()[0], getScanSku()[0], new IHttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject obj, String msg) {
                            String downloadUrl = OTAMaganer.getInstance().getSkuFirmAddress(getScanCls()[0],
                                    getScanSku()[0], sourceType[0]);
                            String saveUrl = SKUUtil.getStringClassSKu(getScanCls()[0], getScanSku()[0]);
                            setCurrentBusiness(BUSINESS_OTA_DOWNLOAD_FIREWARE);
                            LogUtils.d("Jas", "开始下载固件");
                            InterFaceManager downloadFirmOta = new InterFaceManager();
                            downloadFirmOta.downloadOtaFirm(downloadUrl, saveUrl, sourceType[0], new IHttpCallBack() {
                                @Override
                                public void onSuccess(JSONObject obj, String msg) {
                                    // The local version is recorded as the cloud version as soon
                                    // as otaSingleDevice returns. It does not wait for any result
                                    // reported through the callback.
                                    otaSingleDevice(getScanCls()[0], getScanSku()[0], sourceType[0], callBack);
                                    OTAMaganer.getInstance().setSkuLocalVersion(getScanCls()[0], getScanSku()[0],
                                            sourceType[0], OTAMaganer.getInstance().getSkuCloudVersion(getScanCls()[0], getScanSku()[0],
                                                    sourceType[0]));
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    // Both failures in this chain, the download and the version
                                    // query, are reported as FAIL_DWONLOAD_FIRMWARE. The HTTP code
                                    // and message are dropped.
                                    callBack.onFail(IMsgCallBack.FAIL_DWONLOAD_FIRMWARE, null, null);
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            callBack.onFail(IMsgCallBack.FAIL_DWONLOAD_FIRMWARE, null, null);
                        }
                    });
                    break;
                case TARGET_CONNECT_ANY_DEVICE:
                case TARGET_SCAN_BROADCAST:
                case TARGET_CONNECT_KNOW_DEVICE:
                case TARGET_GATT_COMMAND:
                case TARGET_SINGLE_OTA_BY_CONFIG:
                    if (callBack != null) {
                        callBack.onSuccess(200, content, objects);
                    }
                    break;
                // Both read targets send a request with no payload through fastDataBridge with a
                // 300 timeout. The reply goes to the same callback.
                case TARGET_READ_PARAM:
                    LogUtils.d("Jas", "dealSuccess: callback is " + callBack.hashCode());
                    FastPacketUtil.fastDataBridge(MsgType.READ_PARAM_REQ, null, 300, callBack);
                    break;
                case BusinessManager.TARGET_READ_MATRIX:
                    FastPacketUtil.fastDataBridge(MsgType.READ_MATRIX_REQ, null, 300, callBack);
                    break;
                default:
                    break;
            }
        }
    }


    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }

    public void setMacs(String[] macs) {
        this.macs = macs;
    }

    public void setMesh(boolean mesh) {
        isMesh = mesh;
    }

    public boolean isMesh() {
        return isMesh;
    }

    public void setScanCls(short[] scanCls) {
        this.scanCls = scanCls;
    }

    public short[] getScanCls() {
        return scanCls;
    }

    public void setScanSku(short[] scanSku) {
        this.scanSku = scanSku;
    }

    /**
     * There is no getter. The single-OTA branch reads the field directly.
     */
    public void setSourceType(short[] sourceType) {
        this.sourceType = sourceType;
    }

    public short[] getScanSku() {
        return scanSku;
    }

    public void setMaxScanNum(int maxScanNum) {
        this.maxScanNum = maxScanNum;
    }

    public int getMaxScanNum() {
        return maxScanNum;
    }

    /**
     * setIsScan and setScan write the same field, and so do setIsScanIxvizo and setScanIxvizo.
     */
    public void setIsScan(boolean scan) {
        isScan = scan;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setIsRetry(boolean retry) {
        isRetry = retry;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setIsScanIxvizo(boolean scanIxvizo) {
        isScanIxvizo = scanIxvizo;
    }

    public boolean isScanIxvizo() {
        return isScanIxvizo;
    }

    public void setScanIxvizo(boolean scanIxvizo) {
        isScanIxvizo = scanIxvizo;
    }

    public void setCurrentOtaConfig(OPOTAConfig currentOtaConfig) {
        this.currentOtaConfig = currentOtaConfig;
    }

    public OPOTAConfig getCurrentOtaConfig() {
        return currentOtaConfig;
    }

    /**
     * Installs the callback as the GATT adapter's top callback, sets the net type and the stage,
     * then hands the transfer to the connected device. With no connected device it fails at once
     * with FAIL_GATT_CONNECT. That path dereferences the callback, so it must not be null.
     */
    public void otaSingleDevice(short cls, short sku, short sourceType, IMsgCallBack callBack) {
        OPGATTAdapter.getInstance().setTopCallBack(callBack);
        netType = BusinessManager.TYPE_NET_NEW;
        BusinessManager.getInstance().setCurrentBusiness(BUSINESS_OTA_READY_TRANS_FW);
        if (DeviceManager.getInstance().getConnectDevice() != null) {
            DeviceManager.getInstance().getConnectDevice().otaSingleDevice(cls, sku, sourceType);
        } else {
            callBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT, null, null);
        }
    }

    /**
     * The constructor resets most job settings on the shared instance: target none, scan time 5 *
     * 1000 = 5000, max scan count 300, and scanning, retry and isScanIxvizo on. The MAC, class,
     * SKU and source-type arrays and mesh are cleared. isLogin, psd, netType, currentBusiness and
     * currentOtaConfig are left as they were. Each setter takes effect at once, so build only
     * returns the singleton.
     */
    public static class Builder {
        public Builder() {
            BusinessManager.getInstance().setCurrentTarget(TARGER_NONE);
            BusinessManager.getInstance().setScanTime(5 * 1000);
            BusinessManager.getInstance().setMacs(null);
            BusinessManager.getInstance().setMesh(false);
            BusinessManager.getInstance().setScanCls(null);
            BusinessManager.getInstance().setScanSku(null);
            BusinessManager.getInstance().setSourceType(null);
            BusinessManager.getInstance().setMaxScanNum(300);
            BusinessManager.getInstance().setIsScan(true);
            BusinessManager.getInstance().setIsRetry(true);
            BusinessManager.getInstance().setIsScanIxvizo(true);
        }

        public Builder setTarget(int target) {
            BusinessManager.getInstance().setCurrentTarget(target);
            return this;
        }

        public Builder setScanTime(int time) {
            BusinessManager.getInstance().setScanTime(time);
            return this;
        }

        public Builder setMacs(String[] macs) {
            BusinessManager.getInstance().setMacs(macs);
            return this;
        }

        public Builder isMesh(boolean isMesh) {
            BusinessManager.getInstance().setMesh(isMesh);
            return this;
        }

        public BusinessManager build() {
            return BusinessManager.getInstance();
        }

        public Builder setScanCls(short[] cls) {
            BusinessManager.getInstance().setScanCls(cls);
            return this;
        }

        public Builder setScanSku(short[] sku) {
            BusinessManager.getInstance().setScanSku(sku);
            return this;
        }
        public Builder setSourceType(short[] sourceType) {
            BusinessManager.getInstance().setSourceType(sourceType);
            return this;
        }

        public Builder setMaxScanNum(int maxScanNum) {
            BusinessManager.getInstance().setMaxScanNum(maxScanNum);
            return this;
        }

        public Builder setIsScan(boolean isScan) {
            BusinessManager.getInstance().setIsScan(isScan);
            return this;
        }

        public Builder setIsLogin(boolean isLogin) {
            BusinessManager.getInstance().setLogin(isLogin);
            return this;
        }

        public Builder setIsNeedRetry(boolean isRetry) {
            BusinessManager.getInstance().setIsRetry(isRetry);
            return this;
        }

        public Builder setIsScanIxvizo(boolean isScanIxvizo) {
            BusinessManager.getInstance().setIsScanIxvizo(isScanIxvizo);
            return this;
        }
    }

    /**
     * Reconnects to the device recorded for the current single OTA and asks it to report the
     * result. Stage and net type are set before any state check. Unlike connectSystem, a scan or
     * connection already in progress is reported as FAIL_GATT_CONNECT rather than ignored. The
     * callback may be null only in the scanning case, because every other path dereferences it.
     */
    public void checkSingleOtaResult(IMsgCallBack callBack, boolean refreshBusinessBack) {
        if (refreshBusinessBack) {
            OPGATTAdapter.getInstance().setTopCallBack(callBack);
        }
        // The scanner is limited to the one recorded MAC, with scanning and login turned on. Other
        // scanner settings are not taken from this manager.
        OPScanAdapter.Builder builder = new OPScanAdapter.Builder().setIsScan(true)
                .setMacs(new String[]{DeviceManager.getInstance().getCurrentSingleOtaDeviceMac()}).setIsLogin(true);
        builder.build();
        netType = BusinessManager.TYPE_NET_NEW;
        BusinessManager.getInstance().setCurrentBusiness(BUSINESS_OTA_READY_CHECK_SINGLE_OTA_RESULT);
        String pwd = (String) SPUtils.get("newpwd", "");
        BusinessManager.getInstance().setPsd(pwd);
        // scan state 1: scanning; connect state 0: connecting, 1: connected
        if (OPScanAdapter.getInstance().getScanState() == OPScanAdapter.STATE_SCAN_ING) {
            if (callBack != null) {
                callBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT, null, null);
            }
        } else if (OPGATTAdapter.getInstance().getConnectState() != OPGATTAdapter.STATE_CONNECTING) {
            if (OPGATTAdapter.getInstance().getConnectState() != OPGATTAdapter.STATE_CONNECTED) {
                // With refreshBusinessBack true, a successful connect goes on to ask the connected
                // device for the OTA result. With it false, the callback gets the raw scan result
                // and no result check is made.
                if (refreshBusinessBack) {
                    OPScanAdapter.getInstance().beginScanAndConnect(new IMsgCallBack() {
                        @Override
                        public void onSuccess(int succode, String content, List<?> objects) {
                            if (DeviceManager.getInstance().getConnectDevice() != null) {
                                LogUtils.d("Jas", "开始检查ota结果");
                                DeviceManager.getInstance().getConnectDevice().checkSingleOtaResult(callBack);
                            } else {
                                callBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT, null, null);
                            }
                        }

                        @Override
                        public void onFail(int failcode, String content, List<?> objects) {
                            callBack.onFail(failcode, content, objects);
                        }
                    });
                } else {
                    OPScanAdapter.getInstance().beginScanAndConnect(callBack);
                }
            } else {
                // Already connected: the device is asked for the result directly, with no scan.
                if (DeviceManager.getInstance().getConnectDevice() != null) {
                    DeviceManager.getInstance().getConnectDevice().checkSingleOtaResult(callBack);
                } else {
                    callBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT, null, null);
                }
            }
        } else {
            // A connection is still being set up, so this call fails instead of waiting for it.
            callBack.onFail(IMsgCallBack.FAIL_GATT_CONNECT, null, null);
        }
    }
}
