/*
 * Models one smart device: a 52-byte search record holds its identity, and a raw state block holds
 * its current state, mirrored into a DeviceState object. Accessors read and write fixed offsets in
 * that record. Each checks the length first, and on a short record it logs and returns a default
 * instead of throwing. Outgoing commands build byte payloads and pass them to FastPackageUtil or
 * ThreadPoolSendMsgUtil. Incoming replies enter through the Process methods, which store new
 * state, mark the device online and broadcast through BroadcastManger. The empty hooks RecStatus,
 * ProcessEvent, ProcessCommonMsg and processConfig do nothing here, so subclasses override them.
 */
package sdk.device;

import android.text.format.Time;

import com.renvinix.znlib.common.ApiConstants;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import sdk.model.DeviceState;
import sdk.model.LocalScene;
import sdk.model.MyOKHttpClient;
import sdk.model.ProtocalModel;
import sdk.model.Room;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.EncryptionUtil;
import sdk.util.FastPackageUtil;
import sdk.util.SyncDeviceUtil;
import sdk.util.ThreadPoolSendMsgUtil;

public class BaseDevice {
    /**
     * Values stored in mDeviceType to choose the transport; a new instance starts as
     * devicetype_wifi.
     */
    public static final byte devicetype_wifi = 0;//wifi类型
    public static final byte devicetype_ble = 1;
    public static final byte devicetype_IR = 2;//IR转发器类型
    public static final byte devicetype_BLEMesh = 3;
    public static final byte devicetype_ble_new = 4;

    /**
     * Protected and only stored by this class through their getters and setters, so subclasses
     * decide how they are used.
     */
    protected boolean delayEnable;//延时设置使能
    protected int delayTime;//延时
    protected boolean notifyimage = false;

    /**
     * Layout read by the accessors below: bytes 1-2 are the agent flag, 3-6 the class SKU, 7-8 the
     * source type and 9-16 the MAC. Bytes 17-18 are the object type, 19-22 IDL, 23-26 IDH, 27-30
     * the version, 31-34 the IP and 35-36 the port. Bytes 37-50 are the 14-byte name, and byte 51
     * is the bind marker. A full record is 52 bytes, and the initial one-byte array makes every
     * accessor fall back to its default.
     */
    private byte[] searchData = new byte[1];
    private JSONObject rawsceneData = new JSONObject();
    private int isShared = 0;//是否分享过来的
    private Room mRoom = new Room();
    /**
     * Raw state block from the latest query or active report. It is compared with Arrays.equals so
     * that broadcasts only go out on a real change.
     */
    private byte[] rawstate = new byte[200];
    private DeviceState state = new DeviceState();
    private boolean isConnect = false;
    private byte mDeviceType = BaseDevice.devicetype_wifi;//用来区分走wifi方式还是走蓝牙方式
    //OTA升级
    private boolean isLatest = true;//是否最新 默认是true
    private int cloudversion = 0;//云平台最新版本
    /**
     * 1000 means no progress value has been received. SEND_STARTOTA_NEW sets it to 1000 and
     * afterwards checks whether anything changed it.
     */
    private int OTAProgress = 1000;
    private boolean isUpdateing = false;

    public byte[] getSearchData() {
        return searchData;
    }

    public void setSearchData(byte[] searchData) {
        this.searchData = searchData;
    }

    public JSONObject getRawsceneData() {
        return rawsceneData;
    }

    public void setRawsceneData(JSONObject rawsceneData) {
        this.rawsceneData = rawsceneData;
    }

    public LocalScene getLocalScene() {
        return new LocalScene(getRawsceneData());
    }

    public boolean isShared() {
        return isShared != 0;
    }

    public int getIntShare() {
        return isShared;
    }

    public void setisSared(int share) {
        isShared = share;
    }

    public Room getmRoom() {
        return mRoom;
    }

    public void setmRoom(Room mRoom) {
        this.mRoom = mRoom;
    }

    public byte[] getRawstate() {
        return rawstate;
    }

    /**
     * Pushes the same array into DeviceState so both views stay in step; setState, by contrast,
     * replaces the object without touching rawstate.
     */
    public void setRawstate(byte[] raws) {
        this.rawstate = raws;
        this.state.setRawData(raws);
    }

    public DeviceState getState() {
        return state;
    }

    public void setState(DeviceState state) {
        this.state = state;
    }

    public boolean getIsConnect() {
        return isConnect;
    }

    public void setIsConnect(boolean connect) {
        // Broadcasts on every call, even when the value does not change, so callers that broadcast
        // again produce a second report.
        LogUtils.print("mac:" + ByteUtil.byteToHexStringNoBlank(getMac()) + "    classsku:" + Integer.toHexString(getClassSKU()) + "    设置在线离线：" + connect);
        this.isConnect = connect;
        BroadcastManger.BroadCast_ActiveReport(this);

    }

    public boolean isClean() {
        // A record too short to contain byte 51 counts as unbound.
        if (!isDataLengthOK("isClean searchData",searchData,52)) {
            return true;
        }
        // Byte 51 equal to 0x40 marks the device as bound; any other value means clean.
        return searchData[51] != 0x40;
    }

    public void setBind() {
        // Marks the local record as bound before sending, so isClean turns false at once even if
        // the record is short and the write is skipped.
        if (isDataLengthOK("setBind searchData",searchData,52)) {
            searchData[51] = 0x40;
        }
        SEND_BINDDEVICE();
    }

    public boolean getIsLatest() {
        return isLatest;
    }

    public void setisLatest(boolean latest) {
        this.isLatest = latest;
    }

    public int getCloudverison() {
        return cloudversion;
    }

    public void setCloudversion(int cloudversion) {
        this.cloudversion = cloudversion;
    }

    public int getOTAProgress() {

        return OTAProgress;
    }

    public void setOTAProgress(int OTAProgress) {
        this.OTAProgress = OTAProgress;
    }

    public boolean isUpdateing() {
        return isUpdateing;
    }

    public void setUpdateing(boolean updateing) {
        this.isUpdateing = updateing;
    }

    public byte getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(byte type) {
        this.mDeviceType = type;
    }

    // searchData 中 byte[1]~byte[2] 的两个字节
    public short getAngetFlag() {
        if (!isDataLengthOK("getAngetFlag searchData",searchData,3)) {
            return 0;
        }
        return ByteUtil.byteToShort(searchData, 1);
    }

    public int getClassSKU() {
        if (!isDataLengthOK("getClassSku searchData",searchData,7)) {
            return 0;
        }
        return ByteUtil.byteToInt(searchData, 3);
    }

    public void setClassSKU(int classSKU) {
        if (isDataLengthOK("setClassSKU searchData",searchData,7)) {
            System.arraycopy(ByteUtil.intToByte(classSKU), 0, searchData, 3, 4);
        }
    }

    public short getSourceType() {
        if (!isDataLengthOK("getSourceType searchData",searchData,9)) {
            return 0;
        }
        return ByteUtil.byteToShort(searchData, 7);
    }

    public byte[] getMac() {
        // This method checks the length itself instead of calling isDataLengthOK, because
        // isDataLengthOK calls getMac for its log line and the two would recurse endlessly. On a
        // short record it returns eight zero bytes.
        if (searchData.length < 17) {
            LogUtils.print("mac 地址回报长度异常 searchData.length:" + searchData.length);
            return new byte[8];
        }
        return ByteUtil.byteToMacAddr(searchData, 9);
    }

    public void setMac(byte[] mac) {
        if (isDataLengthOK("setMac searchData",searchData,17)) {
            System.arraycopy(mac, 0, searchData, 9, 8);
        }
    }

    public short getObjectType() {
        if (!isDataLengthOK("getObjectType searchData",searchData,19))
            return 0;
        return ByteUtil.byteToShort(searchData, 17);
    }

    public int getIDL() {
        if (!isDataLengthOK("getIDL searchData",searchData,23))
            return 0;
        return ByteUtil.byteToInt(searchData, 19);
    }

    public void setIDL(int idl) {
        if (isDataLengthOK("setIDL searchData",searchData,23)) {
            System.arraycopy(ByteUtil.intToByte(idl), 0, searchData, 19, 4);
        }
    }

    public int getIDH() {
        if (!isDataLengthOK("getIDH searchData",searchData,27))
            return 0;
        return ByteUtil.byteToInt(searchData, 23);
    }

    public int getVersion() {
        if (!isDataLengthOK("getVersion searchData",searchData,31))
            return 0;
        return ByteUtil.byteToInt(searchData, 27);
    }

    public void setVersion(int version) {
        if (isDataLengthOK("setVersion searchData",searchData,31)) {
            System.arraycopy(ByteUtil.intToByte(version), 0, this.searchData, 27, 4);
        }
    }

    public String getLocalIP() {
        if (!isDataLengthOK("getLocalIP searchData",searchData,35))
            return "";
        return ByteUtil.byteToStringIP(searchData, 31);
    }

    public int getLocalPort() {
        if (!isDataLengthOK("getLocalPort searchData",searchData,37))
            return 0;
        return ByteUtil.byteToIntPort(searchData, 35);
    }

    public void setAucDesc(String name) {
        // Names whose encoded form is longer than 14 bytes are dropped without notice. Only 51
        // bytes are required here, while getAucDesc needs 52 to read the field back.
        if (ByteUtil.StringTobyte(name).length > 14 || !isDataLengthOK("setAucDesc searchData",searchData,51)) {
            return;
        }
        // Zero-filled, so a shorter name is padded with zeros to the full 14 bytes and overwrites
        // any longer earlier name.
        byte[] bname = new byte[14];
        System.arraycopy(ByteUtil.StringTobyte(name), 0, bname, 0, ByteUtil.StringTobyte(name).length);
        System.arraycopy(bname, 0, searchData, 37, bname.length);
    }

    public String getAucDesc() {
        if (!isDataLengthOK("getAucDesc searchData",searchData,52))
            return "";
        return ByteUtil.byteToLightName(searchData, 37, 14);
    }

    public byte[] getPWD() {

        // Returns the MAC bytes themselves, so the password is whatever getMac yields, including
        // eight zeros for a short record.
        return getMac();
    }

    /**
     * As a signed int, 0xFFFFFFFF is -1, which is why the check compares with -1.
     */
    public boolean isIDCorrect() {
        //0 和 0xFFFFFFFF 视为无效ID
        return !(getIDL() == 0 || getIDL() == -1);
    }

    /**
     * The 38-byte layout is: 0-3 class SKU, 4-5 source type, 10-13 current version, 30-33 frame
     * size 256 and 34-37 frame number 1. Bytes 6-9 and 14-29 stay zero.
     */
    private byte[] getDeviceCheckOtaPacket() {
        byte[] msg = new byte[38];
        byte[] classsku = ByteUtil.intToByte(getClassSKU());
        System.arraycopy(classsku, 0, msg, 0, 4);
        System.arraycopy(ByteUtil.shortToByte(getSourceType()), 0, msg, 4, 2);
        byte[] bversion = ByteUtil.intToByte(getVersion());
        for (int i = 0; i < 4; i++) {
            msg[i + 10] = bversion[i];
        }
        byte[] framesize = ByteUtil.intToByte(256);
        for (int i = 0; i < 4; i++) {
            msg[i + 30] = framesize[i];
        }
        byte[] framenum = ByteUtil.intToByte(1);
        for (int i = 0; i < 4; i++) {
            msg[i + 34] = framenum[i];
        }
        return msg;
    }

    public void SEND_CHECKOTA(IWifiMsgCallback call) {
        byte[] msg = getDeviceCheckOtaPacket();
        int msgtype = 0x02100000;
        FastPackageUtil.SEND_CloudOnly(this, msgtype, msg, 3, 5000, call, 0, null);
    }

    public void SEND_STARTOTA() {
        int type = 0x02090000;
        FastPackageUtil.SEND_Common(this, type, null, 2, 3000, null, true, true);
    }

    /**
     * Resets the OTA flags, sends the start command, then watches the upgrade on a background
     * thread. The callback only receives onSucess or onTimeout; an interruption only prints the
     * trace.
     */
    public void SEND_STARTOTA_NEW(final IWifiMsgCallback callback) {
        setUpdateing(true);
        setisLatest(false);
        setOTAProgress(1000);
        int type = 0x02090000;
        FastPackageUtil.SEND_Common(this, type, null, 3, 3000, null, true, true);
        new Thread(() -> {
            try {
                LogUtils.print("begin ota");
                // The 5-second pause gives a progress reply time to change OTAProgress from 1000.
                // If it has changed, the device is treated as reporting real progress; otherwise
                // progress is estimated from elapsed time.
                SEND_CHECKOTA_PROGRESS(null);
                Thread.sleep(5000);
                boolean progressSupport = false;
                int estimatedProgress;
                LogUtils.print("getOTAProgress = " + getOTAProgress());
                if (getOTAProgress() != 1000) {
                    progressSupport = true;
                }
                long starttime = System.currentTimeMillis();
                long nowtime = System.currentTimeMillis();
                LogUtils.print("初始localVersion：" + getVersion() + "  cloudVersion:" + getCloudverison());
                int keep0Progress = 0;
                // The loop stops when the local version reaches the cloud version, after 6
                // minutes, or once progress has read 0 ten times. That counter is never reset, so
                // the ten zero readings need not be in a row.
                while (getVersion() < getCloudverison() && nowtime - starttime < 6 * 60 * 1000) {
                    if (keep0Progress >= 10) {
                        break;
                    }
                    nowtime = System.currentTimeMillis();
                    for (int i = 0; i < 3; i++) {
                        // Three searches per round re-request the device record so that getVersion
                        // can see the new firmware version.
                        SEND_SEARCH(1);
                    }
                    if (progressSupport) {
                        if (getOTAProgress() == 0) {
                            keep0Progress++;
                        }
                        SEND_CHECKOTA_PROGRESS(null);
                    }
                    Thread.sleep(1000);
                    if (!progressSupport) {
                        // Elapsed time scaled to the 6-minute limit; for example, 90000 ms elapsed
                        // gives 90000 * 100 / 360000 = 25. nowtime is taken before the one-second
                        // sleep, so the estimate lags one round.
                        estimatedProgress = (int) ((nowtime - starttime) * 100.0 / (6 * 60 * 1000));
                        LogUtils.print("ota升级进度temppro：" + estimatedProgress);
                        BroadcastManger.BroadCast_OTAProgress(this, estimatedProgress);
                    }
                }
                int localVersion = getVersion();
                int cloudVersion = getCloudverison();
                LogUtils.print("处理升级后查询结果localVersion：" + localVersion + "  cloudVersion:" + cloudVersion);

                // Only an exact match counts as success. A local version above the cloud version
                // is also reported as a timeout, and isLatest stays false in that case.
                if (localVersion == cloudVersion) {
                    setisLatest(true);
                    setUpdateing(false);
                    callback.onSucess();
                } else {
                    setUpdateing(false);
                    //OTA升级超时
                    callback.onTimeout();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public void SEND_SEARCH(int times) {
        ProtocalModel protocal = new ProtocalModel();
        String localip = getLocalIP();
        int Trans = 0;
        // The search packet uses transaction 0, the stored user ID, this device's IDL, type
        // 0x02010000 and no payload.
        byte[] rawpacket = protocal.getPackage(Trans, IxvizoApplication.getSPU().getUserID(), getIDL(), 0x02010000, null);
        byte[] local = EncryptionUtil.EnCodeLocal(rawpacket, null);
        // The cloud form wraps the already locally encoded packet. Both forms go to
        // ThreadPoolSendMsgUtil, together with the device IP and the repeat count.
        byte[] cloud = EncryptionUtil.EnCodeCloud(local, IxvizoApplication.getSPU().getPWDcloud());
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(times, local, localip, cloud);
        task.SendWifiMsg();
    }

    /**
     * Shared by rename and bind. A name encoding to more than 14 bytes makes the whole method do
     * nothing, and the callback is not called.
     */
    private void ModifyName(String name, String nametype, final IWifiMsgCallback callback) {
        if (ByteUtil.StringTobyte(name).length <= 14) {
            // The 26-byte payload is: 0-7 time struct, 8-21 name, 22 the value 0x40, 23 zero,
            // 24-25 time zone offset in minutes.
            byte[] msg = new byte[26];
            byte[] mAucDesc = null;
            if (nametype.equals("change")) {
                mAucDesc = ByteUtil.StringTobyte(name);
            } else if (nametype.equals("bind")) {
                // A bind resends the name already stored in the record instead of the name
                // argument, which is why SEND_BINDDEVICE passes an empty string.
                mAucDesc = ByteUtil.StringTobyte(getAucDesc());
            }
            System.arraycopy(mAucDesc, 0, msg, 8, mAucDesc.length);
            // Zero padding in bytes 8-23 becomes 0x40 before bytes 22 and 23 are set. For example,
            // a 5-byte name leaves bytes 13-21 as 0x40.
            for (int i = 8; i < 24; i++) {
                if (msg[i] == 0x00) msg[i] = 0x40;
            }
            msg[22] = 0x40;
            msg[23] = 0;
            System.arraycopy(getOptimeStruct(), 0, msg, 0, 8);
            TimeZone tz = TimeZone.getDefault();
            // getRawOffset excludes daylight saving, so a zone at UTC+8 always yields 480, and
            // zones west of UTC give negative values.
            short timeoffset = (short) (tz.getRawOffset() / 1000 / 60);
            System.arraycopy(ByteUtil.shortToByte(timeoffset), 0, msg, 24, 2);
            int type = 0x02050000;
            FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
            if (callback != null) {
                // Only with a callback: after 500 ms two searches refresh the record, then after
                // one more second the change is synced through SyncDeviceUtil, which reports to
                // the callback.
                IxvizoApplication.getThreadPool().execute(() -> {
                    try {
                        Thread.sleep(500);
                        SEND_SEARCH(2);
                        Thread.sleep(1000);
                        SyncDeviceUtil.ModifyDevice(BaseDevice.this, callback);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    public void SEND_ALTERDEVICEINFORMATION(String Name, IWifiMsgCallback callback) {
        // Updates the local name field before sending, so getAucDesc shows the new name at once.
        // The device message is built from the argument itself.
        setAucDesc(Name);
        ModifyName(Name, "change", callback);
    }

    public void SEND_BINDDEVICE() {
        ModifyName("", "bind", null);
    }

    //由子类实现
    public void RecStatus(byte[] status) {
    }

    public void ProcessQueryState(final byte[] acceptdata, final int transNum, final IWifiMsgCallback callback, boolean deleteTrans) {
        // Replies shorter than 124 bytes are ignored, and the callback is not invoked. A reply of
        // exactly 124 bytes gives an empty state array.
        if (acceptdata == null || !isDataLengthOK("ProcessQueryState acceptdata", acceptdata, 124)) {
            return;
        }
        byte[] bstate = new byte[acceptdata.length - 124];
        System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
        // Marks the device online before checking the state. setIsConnect broadcasts by itself, so
        // a changed state produces a second broadcast.
        setIsConnect(true);
        if (!Arrays.equals(getRawstate(), bstate)) {
            setRawstate(bstate);
            //发送广播
            BroadcastManger.BroadCast_ActiveReport(this);
        }
        if (callback != null)
            callback.onSucess();

        // The transaction is removed only after the callback runs, and only when the caller asks
        // for it.
        if (deleteTrans)
            TransManger.RemoveItem(transNum);
    }

    /**
     * The argument is compared directly with the stored raw state, so it must already be the state
     * part of the report, in the same form ProcessQueryState cuts out after its 124 bytes.
     */
    public void ProcessActiveReport(final byte[] dataremove124) {
        setIsConnect(true);
        if (!Arrays.equals(dataremove124, getRawstate())) {
            setRawstate(dataremove124);

            LogUtils.print(" 更新设备信息name:" + getAucDesc() + "  sku:0x" + Integer.toHexString(getClassSKU()) + "   开关：" + (state.getSwitch() == 1) + "  亮度：" + state.getBright() + "   色温：" + state.getCct());
            //发送广播
            BroadcastManger.BroadCast_ActiveReport(this);
        }


    }

    public void ProcessActiveOnlineState(int onlinestate) {
        setIsConnect(onlinestate == 1);
        BroadcastManger.BroadCast_ActiveReport(this);
    }

    public void ProcessEvent(final byte[] acceptdata) {
    }

    public void ProcessCommonMsg(int msgtype, final byte[] acceptData, final int transNum, final IWifiMsgCallback call) {
    }

    /**
     * Null or empty state is skipped without sending anything.
     */
    public void SEND_CALLSTATE(byte[] state) {
        LogUtils.print(ByteUtil.byteToHexStringNoBlank(getMac()) + " 调用状态");
        if (state != null && state.length > 0) {
            int type = 0x032F0000;
            FastPackageUtil.SEND_Common(this, type, state, 2, 3000, null, true, true);
        }
    }

    public void SEND_QUERYDEVICESTATE(int times, IWifiMsgCallback call) {
        FastPackageUtil.SEND_Common(this, 0x030F0000, null, times, 5000, call, true, true);
    }

    /**
     * onSucess fires right after the reset is queued, not when the device replies. The null passed
     * to SEND_NOPWD means no reply is delivered here.
     */
    public void SEND_RESET(IWifiMsgCallback callback) {
        int type = 0x02070000;
        FastPackageUtil.SEND_NOPWD(this, type, null, 5, 3000, null);
        if (callback != null)
            callback.onSucess();
    }

    public void SEND_REMOVEDEVICE(IWifiMsgCallback callback) {
        // Deletion goes through the batch API with a list holding only this device.
        List<BaseDevice> list = new ArrayList<>();
        list.add(this);
        SyncDeviceUtil.DelCloudDeviceList(list, callback);
    }

    public void SEND_CHECKOTA_PROGRESS(IWifiMsgCallback callback) {
        LogUtils.print("发送查询ota进度");
        FastPackageUtil.SEND_Common(this, 0x02430000, null, 2, 5000, callback, true, true);
    }


    /**
     * The 8-byte layout is: year as a two-byte short, month 1-12, day of month, weekday, hour,
     * minute, second. The Calendar lines do not affect the result.
     */
    public byte[] getOptimeStruct() {
        byte[] msg = new byte[8];
        Calendar curtime = Calendar.getInstance();
        curtime.get(Calendar.SECOND);

        Time t = new Time();
        t.setToNow();
        short year = (short) t.year;
        // Time.month counts from 0, so January becomes 1.
        byte month = (byte) ((t.month) + 1);
        byte day = (byte) t.monthDay;
        byte week = (byte) t.weekDay;
        // Time.weekDay uses 0 for Sunday; it is sent as 7, so the week runs Monday 1 to Sunday 7.
        if (week == 0) {
            week = 7;
        }
        byte hour = (byte) t.hour;
        byte min = (byte) t.minute;
        byte seconde = (byte) t.second;
        // Time.second can be 60 on a leap second; that value is sent as 0.
        if (seconde >= 60) {
            seconde = 0;
        }
        msg[0] = ByteUtil.shortToByte(year)[0];
        msg[1] = ByteUtil.shortToByte(year)[1];
        msg[2] = month;
        msg[3] = day;
        msg[4] = week;
        msg[5] = hour;
        msg[6] = min;
        msg[7] = seconde;
        return msg;

    }
    //云端获取设备配置

    public void getDeviceConfigFromCloud(final IWifiMsgCallback callback) {
        // The URL is filled with the user ID, the cloud password and this device's IDL, in that
        // order.
        String resultURL = String.format(ApiConstants.GET_DEVICECONFIG, IxvizoApplication.getSPU().getUserID(), IxvizoApplication.getSPU().getPWDcloud(), getIDL());
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);
        client.GetMethod(resultURL, new MyServiceHttpCallback(client, callback) {
            @Override
            public void onData() {
                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    // Status 0 means success, so the data string goes to processConfig before
                    // onSucess. Any other status is passed to onFail_Content unchanged.
                    int status = obj.getInt("status");
                    if (status == 0) {
                        String result = obj.getString("data");
                        BaseDevice.this.processConfig(result);
                        if (callback != null) {
                            callback.onSucess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail_Content(status);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // A parse failure is reported as code 0. Since status 0 takes the success
                        // branch, a failure code of 0 always means the JSON could not be parsed.
                        callback.onFail_Content(0);
                    }
                }
            }
        });
    }

    //解析从云端获得到的config信息
    protected void processConfig(String result) {

    }

    /**
     * Returns true when data has at least protocalLength bytes. Otherwise it logs the caller
     * label, the MAC and both lengths and returns false, and the caller falls back to its default.
     */
    public boolean isDataLengthOK(String when, byte[] data, int protocalLength) {
        if (data.length < protocalLength) {
            LogUtils.print("方法及数据:" + when + " mac:" + ByteUtil.byteToHexStringNoBlank(getMac()) + " 设备回复消息长度异常，回包长度=" + data.length + " 应回长度=" + protocalLength);
            return false;
        }
        return true;
    }

    public boolean getDelayEnable() {
        return delayEnable;
    }

    public void setDelayEnable(boolean delayEnable) {
        this.delayEnable = delayEnable;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
    /**
     *@param key         参数ID列表
     *@param value       参数值
     *@param valueLength 参数长度，1=1字节，2=2字节，4=4字节
     *@param callBack    设置结果回调
     */
    public void setAllSmartParam(int[] key, int[] value, int[] valueLength, final IWifiMsgCallback callBack) {
        // Empty or mismatched arrays only log and return, so callBack is never called in those
        // cases.
        if (key.length == 0 || value.length == 0 || valueLength.length == 0) {
            LogUtils.print("有参数没有填写");
            return;
        }
        if (!(key.length == value.length && key.length == valueLength.length && value.length == valueLength.length)) {
            LogUtils.print("参数长度不一致");
            return;
        }
        int paramCount = key.length;
        // Each entry takes 1 key byte, valueLength value bytes and 4 0xFF bytes. For lengths {1,
        // 4} the message is (1+1+4) + (1+4+4) = 15 bytes.
        int keyValueLength = paramCount * 1;
        int allValueLength = 0;
        for (int i = 0; i < paramCount; i++) {
            keyValueLength += valueLength[i];
        }
        int msgLength = keyValueLength + allValueLength;
        byte[] msg = new byte[msgLength + paramCount * 4];
        int hasSetPos = 0;
        for (int i = 0; i < paramCount; i++) {
            int k = key[i];
            int v = value[i];
            int vLength = valueLength[i];
            LogUtils.print("开始配置参数: key" + k + " value：" + v + " valueLength：" + vLength);
            // Only the low 8 bits of each key are sent; for example, key 0x105 goes out as 0x05.
            System.arraycopy(new byte[]{(byte) k}, 0, msg, hasSetPos, 1);
            hasSetPos = hasSetPos + 1;

            byte[] src = new byte[vLength];
            // A length other than 1, 2 or 4 leaves src as zeros of that length, so zero bytes take
            // the place of the value.
            switch (vLength) {
                case 1:
                    src = ByteUtil.short8ToByte((short) v);
                    break;
                case 2:
                    src = ByteUtil.shortToByte((short) v);
                    break;
                case 4:
                    src = ByteUtil.intToByte(v);
                    break;
            }
            System.arraycopy(src, 0, msg, hasSetPos, vLength);
            hasSetPos = hasSetPos + vLength;
            byte[] version = new byte[4];
            version[0] = (byte) 0xFF;
            version[1] = (byte) 0xFF;
            version[2] = (byte) 0xFF;
            version[3] = (byte) 0xFF;
            System.arraycopy(version, 0, msg, hasSetPos, 4);
            hasSetPos = hasSetPos + 4;
        }

        LogUtils.print("msg：" + ByteUtil.byteToHexStringNoBlank(msg));
        // The adapter turns byte-array and string successes into a plain onSucess and passes
        // timeout and failure codes through unchanged.
        FastPackageUtil.SEND_Common(this, 0x039A0000, msg, 2, 3000, new IWifiMsgCallback() {
            @Override
            public void onTimeout() {
                if (callBack != null) {
                    callBack.onTimeout();
                }
            }

            @Override
            public void onSucess() {
                if (callBack != null) {
                    callBack.onSucess();
                }
            }

            @Override
            public void onSucess_ByteArray(byte[] Barray) {
                if (callBack != null) {
                    callBack.onSucess();
                }
            }

            @Override
            public void onSucess_String(String str) {
                if (callBack != null) {
                    callBack.onSucess();
                }
            }

            @Override
            public void onFail_Content(int code) {
                if (callBack != null) {
                    callBack.onFail_Content(code);
                }
            }
        }, true, true);
    }



    /**
     * 查询所有可用智能设备参数
     */
    public void queryAllSmartParam(byte[] keys, final IWifiMsgCallback callBack) {
        LogUtils.print("开始读取所有智能参数 keys=" + ByteUtil.byteToHexStringNoBlank(keys));
        // The message is a byte-for-byte copy of keys, one byte per key. The caller's callback
        // receives replies directly, unlike setAllSmartParam, which wraps it.
        int msgLength = keys.length * 1;
        byte[] msg = new byte[msgLength];
        for (int i = 0; i < keys.length; i++) {
            System.arraycopy(new byte[]{keys[i]}, 0, msg, i * 1, 1);
        }
        FastPackageUtil.SEND_Common(this, 0x03980000, msg, 2, 3000, callBack, true, true);
    }

    //广播场景
    public void SEND_BROADSCENE(String childscene) {
        LogUtils.print("广播场景 场景：" + childscene);
        int type = 0x02390000;
        // The hex string must decode to at least two bytes. The first two are dropped and the rest
        // is sent as the payload.
        byte[] orimsg = ByteUtil.hexStrToByte(childscene);
        byte[] msg = new byte[orimsg.length - 2];
        System.arraycopy(orimsg, 2, msg, 0, msg.length);
        LogUtils.print("masg:" + ByteUtil.byteToHexStringNoBlank(msg));
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
    }

    public String getDeviceInfo() {
        String name = getAucDesc();
        String mac = ByteUtil.byteToHexStringNoBlank(getMac());
        // The SKU is shown as the hex of its four encoded bytes, so all eight digits appear,
        // including leading zeros.
        String sku = ByteUtil.byteToHexStringNoBlank(ByteUtil.intToByte(getClassSKU()));
        return name + " (sku:0x" + sku + " mac:" + mac + ") ";
    }
}
