/*
 * Models a BLE device the app can find and pair with, and runs its GATT work: pairing, raw
 * commands, disconnect, firmware transfer and checking the version after an upgrade. Only sku,
 * cls, mac and the window and pair flags travel through a Parcel. The scan record, mesh password,
 * ids, name and version stay on this instance. The firmware methods first store the current
 * business, config, class/sku and firmware bytes in the BusinessManager and OTAMaganer singletons,
 * then hand the bytes to OPGATTAdapter. checkSingleOtaResult reads the upgraded device's mac and
 * the connected device from DeviceManager, so those must already be set. Results come through
 * callbacks, some of them from threads started here.
 */
package beacon.ixvizo.com.bluetoothsdk.device;

import android.os.Parcel;
import android.os.Parcelable;

import beacon.ixvizo.com.bluetoothsdk.adapter.OPGATTAdapter;
import beacon.ixvizo.com.bluetoothsdk.callback.IMsgCallBack;
import beacon.ixvizo.com.bluetoothsdk.manager.BusinessManager;
import beacon.ixvizo.com.bluetoothsdk.manager.DeviceManager;
import beacon.ixvizo.com.bluetoothsdk.manager.OTAMaganer;
import beacon.ixvizo.com.bluetoothsdk.model.MsgType;
import beacon.ixvizo.com.bluetoothsdk.model.OPGattConfig;
import beacon.ixvizo.com.bluetoothsdk.model.OPOTAConfig;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.FastPacketUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.FileUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;
import beacon.ixvizo.com.bluetoothsdk.utils.SKUUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BridgeDevice extends BaseBLEDevice implements Serializable, Parcelable, Cloneable {

    /**
     * OPP管理的最外层的设备  包括灯泡、三合一、面板等可以被APP识别到的硬件集合
     */

    private short sku;
    /**
     * Paired with sku. Both are written to the Parcel as ints and cast back to short when read.
     */
    private short cls;


    /** 两种状态 配对和翻转 ,备用 **/
    protected boolean isWindow;

    private boolean isPair;

    /**
     * Not written to the Parcel, so it is null on a copy made from a Parcel.
     */
    private byte[] scanRecord;

    private int broadGetCount;

    /**
     * Created again on each checkSingleOtaResult call. It holds the version, class and sku
     * returned by the detail query.
     */
    private BaseControlDevice checkVersionDevice;

    //首次获取广播的时间
    private long firstBroadGetTime;

    private int shortId;

    private String version;

    /**
     * Set to the firmware byte count by both OTA methods and not read in this class.
     */
    private int fireWareLength;  //升级固件的长度


    //是否是欧普设备
    private boolean isIxvizo;


    /** 单灯升级专用 **/
    private int otaRetryTimes;


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public BridgeDevice() {
        super();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: sku, cls, mac, window flag,
     * pair flag. Changing either side alone shifts every later field. Fields not in the Parcel
     * keep their defaults.
     */
    public BridgeDevice(Parcel parcel){
        super();
        sku=(short)parcel.readInt();
        cls=(short)parcel.readInt();
        setMac(parcel.readString());
        // Booleans travel as ints, where 1 means true and any other value means false.
        isWindow=(parcel.readInt()==1?true:false);
        isPair=(parcel.readInt()==1?true:false);


    }

    public short getSku() {
        return sku;
    }

    public void setSku(short sku) {
        this.sku = sku;
    }

    public short getCls() {
        return cls;
    }

    public void setCls(short cls) {
        this.cls = cls;
    }

    public boolean isWindow() {
        return isWindow;
    }

    public void setWindow(boolean window) {
        isWindow = window;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public boolean isPair() {
        return isPair;
    }

    public void setPair(boolean pair) {
        isPair = pair;
    }

    public int getBroadGetCount() {
        return broadGetCount;
    }

    public void setBroadGetCount(int broadGetCount) {
        this.broadGetCount = broadGetCount;
    }

    public long getFirstBroadGetTime() {
        return firstBroadGetTime;
    }

    public void setFirstBroadGetTime(long firstBroadGetTime) {
        this.firstBroadGetTime = firstBroadGetTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String name;
    /**
     * Not written to the Parcel.
     */
    private byte[] meshPwd;

    public int getShortId() {
        return shortId;
    }

    public void setShortId(int shortId) {
        this.shortId = shortId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isIxvizo() {
        return isIxvizo;
    }

    public void setIxvizo(boolean ixvizo) {
        isIxvizo = ixvizo;
    }

    public String getGateWayDeviceId() {
        return gateWayDeviceId;
    }

    public void setGateWayDeviceId(String gateWayDeviceId) {
        this.gateWayDeviceId = gateWayDeviceId;
    }

    //设备直连自己创建的字段
    private String gateWayDeviceId;


    public byte[] getMeshPwd() {
        return meshPwd;
    }

    public void setMeshPwd(byte[] meshPwd) {
        this.meshPwd = meshPwd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The short is widened to int with its sign kept, so -1 survives the round trip through
        // the cast in the Parcel constructor.
        dest.writeInt(sku);
        dest.writeInt(cls);
        //写地址即可
        dest.writeString(getMac());
        dest.writeInt(isWindow?1:0);
        dest.writeInt(isPair?1:0);
    }

    /**
     * Required by Parcelable to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<BridgeDevice> CREATOR=new Parcelable.Creator<BridgeDevice>(){

        @Override
        public BridgeDevice createFromParcel(Parcel source) {
            return new BridgeDevice(source);
        }

        @Override
        public BridgeDevice[] newArray(int size) {
            return new BridgeDevice[size];
        }
    };


    //没有固件包，按class和sku从OTA目录读取固件
    public void otaSingleDevice(short cls,short sku, short sourceType) {
        // Clears any config left by otaSingleDeviceByConfig, so BusinessManager holds no config
        // during this path-based transfer.
        BusinessManager.getInstance().setCurrentOtaConfig(null);
        BusinessManager.getInstance().setCurrentBusiness(BusinessManager.BUSINESS_OTA_SEND_FIREWARE);
        OTAMaganer.getInstance().setCurSku(cls, sku);

        LogUtils.d("Jas", "OTA升级,发送固件");
        // Firmware is found by class/sku folder and source type. For example, sourceType 2 reads
        // <OTAPath>/<class-sku string>/bridge-2.bin.
        byte[] otadata = FileUtil.readByteFromFile(OTAMaganer.OTAPath + "/" + SKUUtil.getStringClassSKu(cls, sku) + "/bridge-" + sourceType + ".bin");
        OTAMaganer.getInstance().setCurFireWare(otadata);
        fireWareLength = otadata.length;
        LogUtils.d("Jas", "bin文件长度" + otadata.length);
        otaRetryTimes = 0;

        OPGATTAdapter.getInstance().gattOta(otadata, new IMsgCallBack() {
            @Override
            public void onSuccess(int succode, String msg, List<?> data) {
                // The success callback only means the bytes were sent. A new thread waits 15000 ms
                // and then checks isOtaTransSuccess. If that is still false, it reports failure
                // through the adapter's top callback. No success is reported from here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!OPGATTAdapter.getInstance().isOtaTransSuccess()) {
                            // The failure code depends on the current target: the mesh OTA code
                            // when the target is TARGET_MESH_OTA, and the single OTA code
                            // otherwise.
                            OPGATTAdapter.getInstance().getTopCallBack().onFail(BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_MESH_OTA ? IMsgCallBack.FAIL_TRANSFER_FIRMWARE_MESH_OTA : IMsgCallBack.FAIL_TRANSFER_FIRMWARE_SINGLE_OTA, msg, data);
                        }
                    }
                }).start();
            }

            @Override
            public void onFail(int failcode, String msg, List<?> data) {
                // The adapter's failcode is dropped and replaced by the target-specific code, sent
                // to the top callback instead of to the caller.
                OPGATTAdapter.getInstance().getTopCallBack().onFail(BusinessManager.getInstance().getCurrentTarget() == BusinessManager.TARGET_MESH_OTA ? IMsgCallBack.FAIL_TRANSFER_FIRMWARE_MESH_OTA : IMsgCallBack.FAIL_TRANSFER_FIRMWARE_SINGLE_OTA, msg, data);
            }
        });
    }

    //按配置中的固件路径升级
    public void otaSingleDeviceByConfig(final OPOTAConfig config, final IMsgCallBack callBack) {
        // Stores the config in BusinessManager so other components can read it during the
        // transfer.
        BusinessManager.getInstance().setCurrentOtaConfig(config);
        BusinessManager.getInstance().setCurrentBusiness(BusinessManager.BUSINESS_OTA_SEND_FIREWARE);
        OTAMaganer.getInstance().setCurSku(cls, sku);

        LogUtils.d("Jas", "OTA升级,发送固件");
        byte[] otadata = FileUtil.readByteFromFile(config.getFirmPath());
        OTAMaganer.getInstance().setCurFireWare(otadata);
        fireWareLength = otadata.length;
        LogUtils.d("Jas", "bin文件长度" + otadata.length);
        otaRetryTimes = 0;

        OPGATTAdapter.getInstance().gattOtaByConfig(config, otadata, new IMsgCallBack() {
            @Override
            public void onSuccess(int succode, String msg, List<?> data) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // With version checking on, the thread waits 5000 ms and calls back only
                        // on failure, with FAIL_TIMEOUT. If the ack has arrived, callBack is not
                        // called here. With checking off, success is passed on at once.
                        if (config.isCheckVersion()) {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!OPGATTAdapter.getInstance().isOtaTransSuccess()) {
                                LogUtils.d("Jas", "接收ack超时");
                                callBack.onFail(IMsgCallBack.FAIL_TIMEOUT, null, null);
                            }
                        } else {
                            callBack.onSuccess(succode, msg, data);
                        }
                    }
                }).start();
            }

            @Override
            public void onFail(int failcode, String msg, List<?> data) {
                // Unlike otaSingleDevice, the adapter's failure is passed to the caller unchanged.
                callBack.onFail(failcode, msg, data);
            }
        });
    }

    //断开GATT连接
    public void gattBreak(IMsgCallBack callBack) {

        // Sends GATT_BREAK_REQ with no payload, 3000 as the timeout argument, and the caller's
        // callback.
        FastPacketUtil.fastDataBridge(MsgType.GATT_BREAK_REQ, null, 3000, callBack);

    }


    /**
     * Builds a device for the mac recorded for the current single OTA, using the short id and
     * source type of the connected device. It registers that device, asks it for details, and
     * compares its version with a threshold.
     */
    public void checkSingleOtaResult(final IMsgCallBack callBack) {
        checkVersionDevice = new BaseControlDevice();
        // An empty mac means there is no upgrade target; the caller gets code 901 and no query is
        // sent.
        if (!DeviceManager.getInstance().getCurrentSingleOtaDeviceMac().isEmpty()) {

            LogUtils.d("Jas", "升级设备mac：" + DeviceManager.getInstance().getCurrentSingleOtaDeviceMac());
            checkVersionDevice.setMac(DeviceManager.getInstance().getCurrentSingleOtaDeviceMac());

            // The int short id is cast to short, so values above 32767 wrap to negative.
            checkVersionDevice.setShortID((short) DeviceManager.getInstance().getConnectDevice().getShortId());

            checkVersionDevice.setOtaSourceType(DeviceManager.getInstance().getConnectDevice().getOtaSourceType());
            DeviceManager.getInstance().addOrUpdateBriefScanDevice(checkVersionDevice, false);
            checkVersionDevice.sendDetailQuest(new IMsgCallBack() {
                // A field of the anonymous callback. Each retry passes the same instance, so the
                // count builds up across retries and starts at 0 on each checkSingleOtaResult
                // call. Example: failures 1 and 2 retry, and failure 3 goes straight to
                // checkVersion with whatever version the device already holds.
                public int checkFailTimes = 0;  //每一次进入重新赋值
                @Override
                public void onSuccess(int succode, String msg, List<?> data) {
                    // Copies version, class and sku from the first returned device. With null
                    // data, the values already on checkVersionDevice are kept.
                    if (data != null) {
                        BaseControlDevice tempDevice = (BaseControlDevice) data.get(0);
                        checkVersionDevice.setVersion(tempDevice.getVersion());
                        checkVersionDevice.setProductClass(tempDevice.getProductClass());
                        checkVersionDevice.setProductSku(tempDevice.getProductSku());
                    }
                    checkVersion();
                }

                @Override
                public void onFail(int failcode, String msg, List<?> data) {
                    checkFailTimes++;
                    //检查版本 失败的情况下重试3次
                    if (checkFailTimes < 3) {
                        checkVersionDevice.sendDetailQuest(this);
                    } else {
                        checkVersion();
                    }

                }

                private void checkVersion() {
                    int standarVersion;
                    // A manually entered version above 0 takes priority. Otherwise the cloud
                    // version for this class, sku and source type is used. Example: input 0, cloud
                    // 12: device version 12 passes, 11 fails with FAIL_OTA_VERSION.
                    if (OTAMaganer.getInstance().getInputOTAVersion() > 0) {
                        standarVersion = OTAMaganer.getInstance().getInputOTAVersion();
                    } else {
                        standarVersion = OTAMaganer.getInstance().getSkuCloudVersion(checkVersionDevice.getProductClass(), checkVersionDevice.getProductSku(),checkVersionDevice.getOtaSourceType());
                    }


                    if (checkVersionDevice.getVersion() >= standarVersion) {
                        LogUtils.d("Jas", "checkVersionDevice.getVersion()：" + (int) checkVersionDevice.getVersion() + " classsku:" + SKUUtil.mergeClassSku(checkVersionDevice.getProductClass(), checkVersionDevice.getProductSku()));
                        LogUtils.d("Jas", "getInputOTAVersion()：" + OTAMaganer.getInstance().getInputOTAVersion());
                        LogUtils.d("Jas", "getSkuCloudVersion()：" + OTAMaganer.getInstance().getSkuCloudVersion(checkVersionDevice.getProductClass(), checkVersionDevice.getProductSku(),checkVersionDevice.getOtaSourceType()));

                        List<BaseControlDevice> checkVersionList = new ArrayList<BaseControlDevice>();
                        checkVersionList.add(checkVersionDevice);
                        LogUtils.d("Jas", "检查版本OTA成功");
                        // Success carries code 200 and a one-element list holding the checked
                        // device.
                        callBack.onSuccess(200, null, checkVersionList);
                    } else {
                        LogUtils.d("Jas", "检查版本OTA失败");
                        callBack.onFail(IMsgCallBack.FAIL_OTA_VERSION, null, null);
                    }
                }

            });
        } else {
            LogUtils.d("Jas", "无法获取升级设备");
            callBack.onFail(901, null, null);
        }
    }


    //配对 对外方法
    public void pair(final IMsgCallBack pairCallBack) {

        // Connects with retry turned on. The pairing request is sent only after the connection
        // succeeds.
        this.connectGatt(new IMsgCallBack() {
            @Override
            public void onSuccess(int succode, String msg, List<?> data) {
                // Only success code 200 leads to sending the password. Any other success code
                // leaves pairCallBack uncalled.
                if (succode == 200) {

                    LogUtils.d("Jas", "配对，进行密码验证 密码：" + BusinessManager.getInstance().getPsd());

                    //下发密码时协议只截取前四个字节
                    byte[] tem = new byte[4];
                    // The password is a hex string and only its first 4 bytes are sent. It needs
                    // at least 8 hex characters, or arraycopy throws IndexOutOfBoundsException.
                    byte[] psd = ByteUtil.hexStrToByte(BusinessManager.getInstance().getPsd());
                    System.arraycopy(psd, 0, tem, 0, 4);

                    FastPacketUtil.FastData(null, MsgType.PAIR_REQ, tem, 3000, pairCallBack);
                }
            }

            @Override
            public void onFail(int failcode, String msg, List<?> data) {
                // Sets the connect state type to 2 and disconnects before the caller hears of the
                // failure.
                OPGATTAdapter.getInstance().setGattConnectStateType(2);
                OPGATTAdapter.getInstance().disConnect();
                pairCallBack.onFail(failcode, msg, data);
            }
        }, true);
    }

    //连接GATT
    public void connectGatt(IMsgCallBack connectGattCallBack, boolean needRetry) {

        OPGATTAdapter.getInstance().connect(this, connectGattCallBack, needRetry);
    }

    //按配置下发GATT命令
    public void gattCommand(final OPGattConfig config, final IMsgCallBack callBack) {
        // In this mode the first 4 hex characters are the message type and the rest is payload.
        // Example: "0102AABB" gives msgType 0x0102 = 258 and data {0xAA, 0xBB}. "FFFF" parses to
        // 65535 and becomes -1 as a short. A string shorter than 4 characters throws.
        if (config.isChooseProcIxvizo()) {
            //包含msgtype的
            short msgType = (short) Integer.parseInt(config.getSendContext().substring(0, 4), 16);
            byte[] data = ByteUtil.hexStrToByte(config.getSendContext().substring(4));
            FastPacketUtil.fastDataSingleConfig(config, msgType, data, config.getAckOverTime(), callBack);
        } else {
            // Without the type prefix, the whole hex string is sent as payload.
            byte[] data = ByteUtil.hexStrToByte(config.getSendContext());
            FastPacketUtil.fastDataSingleConfigNoProc(config, data, config.getAckOverTime(), callBack);
        }

    }

    /**
     * This field and vdeviceId are not written to the Parcel.
     */
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId=deviceId;
    }

    public String getDeviceId(){
        return deviceId;
    }

    private String vdeviceId;

    public void setVdeviceId(String vdeviceId) {
        this.vdeviceId=vdeviceId;
    }

    public String getVdeviceId(){
        return vdeviceId;
    }
}
