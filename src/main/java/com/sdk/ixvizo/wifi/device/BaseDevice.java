/*
 * Models one smart device: it holds its identity, network address, state bytes and status flags,
 * and turns user actions into protocol messages sent through FastPackageUtil. Changes are mirrored
 * to a cloud record through SyncDeviceUtil and saved locally through the application's database
 * manager. Several operations run on their own threads, send a message, sleep, and then read
 * shared fields such as isConnect, version and OTAProgress, so the result depends on replies
 * updating those fields while the thread waits. Empty hooks such as ProcessQueryState and
 * SEND_REFRESH are left for subclasses, as BaseWifiDevice does with SEND_REFRESH and
 * SEND_ALTERTIME.
 */
package com.sdk.ixvizo.wifi.device;

import android.text.format.Time;

import com.sdk.ixvizo.applicaition.IxvizoApplication;
import com.sdk.ixvizo.wifi.adapter.BroadcastManger;
import com.sdk.ixvizo.wifi.adapter.DeviceManger;
import com.sdk.ixvizo.wifi.callback.IWifiMsgCallback;
import com.sdk.ixvizo.wifi.imethod.IBaseDevice;
import com.sdk.ixvizo.wifi.model.DeviceState;
import com.sdk.ixvizo.wifi.model.LocalScene;
import com.sdk.ixvizo.wifi.model.ProtocalModel;
import com.sdk.ixvizo.wifi.util.ByteUtil;
import com.sdk.ixvizo.wifi.util.EncryptionUtil_New;
import com.sdk.ixvizo.wifi.util.FastPackageUtil;
import com.sdk.ixvizo.wifi.util.SyncDeviceUtil;
import com.sdk.ixvizo.wifi.util.ThreadPoolSendMsgUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseDevice implements IBaseDevice {

    //设备类型
    public static final byte devicetype_wifi = 0x00;
    /**
     * Device type codes; mDeviceType starts as devicetype_wifi until setDeviceType changes it.
     */
    public static final byte devicetype_ble = 0x01;
    public static final byte devicetype_IR = 0x02;
    public static final byte devicetype_BLEMesh = 0x03;
    public static final byte devicetype_ble_new = 0x04;


    protected short agentFlag = 0;
    protected int classSKU = 0;
    protected short sourceType = 0;
    /**
     * Eight MAC bytes; getLocalPWD returns this array as the key while pwd_local is still null.
     */
    protected byte[] Macbyte = new byte[8];
    protected short objectType = 0;
    protected int objectIDL = 0;
    protected int objectIDH = 0;
    protected int version = 0;
    protected int cloudverison = 0;
    protected String localIP = "";
    protected int localPort = 0;
    protected String aucDesc = "";
    protected byte[] pwd_local = null;
    /**
     * The first byte of extra1 is the share flag read by isShared and written by setShare.
     */
    protected byte[] extra1 = new byte[1];
    protected byte[] extra2 = new byte[1];
    /**
     * extra3 carries JSON text whose "localscene" key is written by SaveLocalScene; setExtra3 also
     * rebuilds localScene from it.
     */
    protected byte[] extra3 = new byte[1];
    protected byte[] extra4 = new byte[1];
    protected byte[] extra5 = new byte[1];
    protected DeviceState state = new DeviceState();
    protected byte[] b_state = new byte[1];
    protected LocalScene localScene = new LocalScene();
    /**
     * Cleared before queries and expected to be set again by a reply; SEND_RESET reads it after
     * waiting to decide whether the device is online.
     */
    protected boolean isConnect = true;
    protected boolean isNear = false;
    protected boolean isLatest = true;
    protected boolean isClean;
    protected boolean isCorrect = true;
    protected boolean isFriend = true;
    private byte mDeviceType = devicetype_wifi;
    /**
     * 1000 means no progress has been reported; SEND_STARTOTA_NEW compares against it to detect
     * progress support.
     */
    private int OTAProgress = 1000;
    private boolean isUpdateing = false;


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
        isUpdateing = updateing;
    }

    public boolean getisFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public boolean isClean() {
        return isClean;
    }

    public void setClean(boolean clean) {
        isClean = clean;
    }

    /**
     * Returns true only when extra1 exists and its first byte is 1; a null array or any other
     * value reads as not shared.
     */
    public boolean isShared() {
        boolean b = false;
        if (getExtra1() != null) {
            if (extra1[0] == 1) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Always replaces extra1 with a new one-byte array, so any longer content previously held in
     * extra1 is dropped.
     */
    public void setShare(boolean share) {
        if (!share) {
            byte[] s = new byte[]{0};
            setExtra1(s);
        }
        if (share) {
            byte[] s = new byte[]{1};
            setExtra1(s);
        }
    }

    public byte getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(byte type) {
        this.mDeviceType = type;
    }

    /**
     * Merges a freshly discovered copy sd into this object. If the SKU differs, sd is handed to
     * DeviceManger, its cloud record is updated, a SKU-change broadcast goes out, and this
     * object's fields stay untouched.
     */
    public void UpdateSmartDevice(BaseDevice sd) {
        if (classSKU != sd.classSKU) {
            DeviceManger.ChangeDevSKU(sd);
            SyncDeviceUtil.ModifyDevice(sd, null);
            BroadcastManger.BroadCast_SKUChange(sd);
        } else {

            this.agentFlag = sd.agentFlag;
            this.sourceType = sd.sourceType;
            this.objectType = sd.objectType;
            this.objectIDL = sd.objectIDL;
            this.objectIDH = sd.objectIDH;
            // The sync runs only on a version change, and it runs after the new version is
            // copied, so it sees this object holding the new one.
            if (this.version != sd.getVersion()) {
                this.version = sd.version;
                SyncDeviceUtil.ModifyDevice(this, null);
            }

            // Address fields are copied on every merge, so a device that moved to a new IP is
            // reached at the new one.
            this.localIP = sd.localIP;
            this.localPort = sd.localPort;
            this.aucDesc = sd.aucDesc;

            // Only the same-SKU branch marks the device as near.
            this.setIsNear(true);
        }
    }

    public int getCloudverison() {
        return cloudverison;
    }

    public void setCloudverison(int cloudverison) {
        this.cloudverison = cloudverison;
    }

    public byte[] getExtra1() {
        return extra1;
    }

    public void setExtra1(byte[] b) {
        extra1 = b;
    }

    public byte[] getExtra2() {
        return extra2;
    }

    public void setExtra2(byte[] b) {
        extra2 = b;
    }

    public byte[] getExtra3() {
        return extra3;
    }

    public void setExtra3(byte[] b) {
        extra3 = b;
        localScene = new LocalScene(extra3);
    }

    public LocalScene getLocalScene() {
        return localScene;
    }

    public byte[] getExtra4() {
        return extra4;
    }

    public void setExtra4(byte[] b) {
        extra4 = b;
    }

    public byte[] getExtra5() {
        return extra5;
    }

    public void setExtra5(byte[] b) {
        extra5 = b;
    }

    public boolean getIsConnect() {
        return isConnect;
    }

    public void setIsConnect(boolean b) {

        isConnect = b;
    }

    public boolean getIsNear() {
        return isNear;
    }

    public void setIsNear(boolean b) {

        isNear = b;
    }

    public boolean getIsLatest() {
        return isLatest;
    }

    public void setisLatest(boolean b) {
        isLatest = b;
    }

    public boolean getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean b) {
        isCorrect = b;
    }

    public byte[] getB_state() {
        return b_state;
    }

    public void setB_state(byte[] b_state) {
        this.b_state = b_state;
    }

    /**
     * When no local password has been set, the MAC bytes serve as the key.
     */
    public byte[] getLocalPWD() {
        if (pwd_local != null) {
            return pwd_local;
        } else {
            return Macbyte;
        }
    }

    public void setLocalPWD(byte[] pwd) {
        pwd_local = pwd;
    }

    public byte[] getMac() {
        return Macbyte;
    }

    public void setMac(byte[] Macbyte) {
        this.Macbyte = Macbyte;
    }

    public short getObjectType() {
        return objectType;
    }

    public void setObjectType(short objectType) {
        this.objectType = objectType;
    }

    public int getIDL() {
        return objectIDL;
    }

    public void setIDL(int objectIDL) {
        this.objectIDL = objectIDL;
    }

    public int getIDH() {
        return objectIDH;
    }

    public void setIDH(int objectIDH) {
        this.objectIDH = objectIDH;
    }

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }


    public String getAucDesc() {
        return aucDesc;
    }

    public void setAucDesc(String aucDesc) {
        this.aucDesc = aucDesc;
    }


    public void setClassSKU(int mtype) {
        this.classSKU = mtype;
    }

    public int getClassSKU() {
        return classSKU;
    }

    public void setVersion(int v) {
        this.version = v;
    }

    public int getVersion() {
        return version;
    }


    public void setSourceType(short type) {
        this.sourceType = type;
    }

    public short getSourceType() {
        return sourceType;
    }

    public void setAgentFlag(short flag) {
        this.agentFlag = flag;
    }

    public short getAgentFlag() {
        return agentFlag;
    }

    /**
     * Builds the 38-byte OTA check payload: bytes 0-3 hold the SKU, 4-5 sourceType, 10-13 the
     * current version, 30-33 a frame size of 256 and 34-37 a frame count of 1; every other byte
     * stays zero.
     */
    private byte[] getDeviceCheckOtaPacket() {
        byte[] msg = new byte[38];
        byte[] classsku = ByteUtil.intToByte(classSKU);
        System.arraycopy(classsku, 0, msg, 0, 4);
        System.arraycopy(ByteUtil.shortToByte(sourceType), 0, msg, 4, 2);
        byte[] bversion = ByteUtil.intToByte(version);
        for (int i = 0; i < 4; i++) {
            msg[10 + i] = bversion[i];
        }
        byte[] framesize = ByteUtil.intToByte(256);
        for (int i = 0; i < 4; i++) {
            msg[30 + i] = framesize[i];
        }
        byte[] framenum = ByteUtil.intToByte(1);
        for (int i = 0; i < 4; i++) {
            msg[34 + i] = framenum[i];
        }

        return msg;
    }

    @Override
    public void SEND_CHECKOTA(final IWifiMsgCallback call) {
        // Runs on its own thread because it sleeps between the search and the check.
        new Thread(new Runnable() {
            public void run() {

                // A search goes out first and the thread waits 500 ms so the device's details can
                // be refreshed before the cloud-only check is sent.
                SEND_SEARCH(3);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                byte[] msg = getDeviceCheckOtaPacket();
                int msgtype = 34603008;
                FastPackageUtil.SEND_CloudOnly(BaseDevice.this, msgtype, msg, 3, 5 * 1000, call, 0, null);
            }
        }).start();
    }

    @Override
    public void SEND_STARTOTA() {

        // Fires the start command with no callback and no tracking; SEND_STARTOTA_NEW sends the
        // same type and then watches for completion.
        int type = 34144256;
        FastPackageUtil.SEND_Common(this, type, null, 2, 3000, null);
    }

    /**
     * Resets the update flags, sends the start command, then polls on a new thread until version
     * equals cloudverison or 360 s pass. callback must not be null, since one of its methods is
     * always called when the loop ends normally.
     */
    public void SEND_STARTOTA_NEW(IWifiMsgCallback callback) {
        setUpdateing(true);
        setisLatest(false);
        // Resetting to 1000 keeps a value left by an earlier update from being taken as progress
        // support.
        setOTAProgress(1000);
        int type = 34144256;
        FastPackageUtil.SEND_Common(this, type, null, 2, 3000, null);
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                // One progress query after 2 s; if a reply changes OTAProgress away from 1000
                // within the next 5 s, the device is treated as reporting its own progress.
                SEND_OTA_PROGRESS(null);
                Thread.sleep(5000);
                //设备若回报了进度，则认为支持进度查询
                boolean progressSupport = false;
                if (getOTAProgress() != 1000) {
                    progressSupport = true;
                }
                long starttime = System.currentTimeMillis();
                long nowtime = System.currentTimeMillis();
                // Each round sends a search so the reported version is refreshed, queries progress
                // when supported, and sleeps 5 s; the loop ends on a version match or after 360000
                // ms.
                while (!(getVersion() == getCloudverison()) && nowtime - starttime < 360 * 1000) {
                    SEND_SEARCH(1);
                    if (progressSupport) {
                        SEND_OTA_PROGRESS(null);
                    }
                    Thread.sleep(5000);
                    nowtime = System.currentTimeMillis();
                    if (progressSupport == false) {
                        // Without device progress, the percentage is the elapsed share of 360 s:
                        // after 90 s, 90000 * 100 / 360000 = 25.
                        int temppro = (int) ((nowtime - starttime) * 100d / (360 * 1000d));
                        BroadcastManger.BroadCast_OTAProgress(BaseDevice.this, temppro);
                    }
                }
                // The version is checked again to tell a match from a timeout, since both end the
                // loop.
                if (getVersion() == getCloudverison()) {
                    setisLatest(true);
                    setUpdateing(false);
                    callback.onSucess();
                } else {
                    setUpdateing(false);
                    callback.onTimeout();
                }

            } catch (InterruptedException e) {
                // An interrupt ends the thread without calling the callback.
                e.printStackTrace();
            }
        }).start();
    }

    //搜索设备
    public void SEND_SEARCH(int times) {
        // Builds a search packet with transaction 0, the user ID, this device's IDL and no body,
        // encodes it for the local path, then encodes that local packet again with the cloud
        // password, and hands both forms and the repeat count to the sender.
        ProtocalModel protocal = new ProtocalModel();
        int Trans = 0;
        byte[] rawpacket = protocal.getPackage(Trans, IxvizoApplication.getSPU().getUserID(), getIDL(), 0x02010000, null);
        byte[] local = EncryptionUtil_New.EnCodeLocal(rawpacket, null);
        byte[] cloud = EncryptionUtil_New.EnCodeCloud(local, IxvizoApplication.getSPU().getPWDcloud());
        ThreadPoolSendMsgUtil task = new ThreadPoolSendMsgUtil(times, local, getLocalIP(), cloud);
        task.SendWifiMsg();
    }

    /**
     * Empty here; BaseWifiDevice overrides it to send the clock packet.
     */
    void SEND_ALTERTIME() {

    }

    /**
     * Builds a 26-byte payload: bytes 0-7 hold the time from getOptimeStruct, 8-21 the name, 22 an
     * '@', 23 a zero and 24-25 the time-zone offset. "change" sends the new name; "bind" resends
     * the stored aucDesc. A name over 14 bytes sends nothing.
     */
    private void ModifyName(String name, String nametype, IWifiMsgCallback callback) {
        byte[] mAucDesc = null;
        // 14 bytes is the room between offset 8 and the fixed '@' at 22.
        if (ByteUtil.StringTobyte(name).length <= 14) {
            byte[] msg = new byte[26];
            if (nametype.equals("change")) mAucDesc = ByteUtil.StringTobyte(name);
            else if (nametype.equals("bind")) mAucDesc = ByteUtil.StringTobyte(getAucDesc());
            System.arraycopy(mAucDesc, 0, msg, 8, mAucDesc.length);

            // Unused name bytes become '@': "Lamp" fills 8-11, and 12-21 turn to '@'. A zero byte
            // inside the name is also replaced.
            for (int i = 8; i < 24; i++)//判断是否是是补零，如果是补成@符号
            {
                if (msg[i] == 0) msg[i] = '@';
            }

            msg[22] = '@';
            msg[23] = 0x00;

            // The time is copied after padding, because the padding loop only touches bytes 8-23.
            System.arraycopy(getOptimeStruct(), 0, msg, 0, 8);
            TimeZone tz = TimeZone.getDefault();
            // Raw offset from milliseconds to minutes, without daylight saving: UTC+8 gives
            // 28800000 / 1000 / 60 = 480.
            short timeoffset = (short) (tz.getRawOffset() / 1000 / 60);

            System.arraycopy(ByteUtil.shortToByte(timeoffset), 0, msg, 24, 2);

            int type = 33882112;
            FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);

            // Only a rename updates the stored name and the cloud record, and only that path
            // passes callback on; binding just resends the current name.
            if (nametype.equals("change")) {
                setAucDesc(name);
                SyncDeviceUtil.ModifyDevice(this, callback);
            }
        }
    }

    @Override
    public void SEND_ALTERDEVICEINFORMATION(String Name, IWifiMsgCallback callback) {

        ModifyName(Name, "change", callback);
    }

    @Override
    public void SEND_BINDDEVICE() {
        ModifyName("", "bind", null);
    }

    public void SEND_UNBINDER_DEVICE() {
    }

    @Override
    public void ProcessQueryState(byte[] data, int transNum, IWifiMsgCallback callback) {
    }

    public void ProcessPushMsg(byte[] acceptdata) {
    }

    /**
     * A report must hold at least 174 bytes; the state begins at offset 174. A 180-byte report
     * gives a 7-byte state: a leading 0x00, then bytes 174-179.
     */
    public void ProcessActiveReport(byte[] data) {
        if (data == null || data.length < 124 + 50) {
            return;
        }

        byte[] state = new byte[data.length - 124 - 50 + 1];
        setIsConnect(true);
        state[0] = 0x00;
        System.arraycopy(data, 174, state, 1, state.length - 1);
        // The hook decodes the state before it is stored and broadcast.
        ProcessQueryState(state, 0x00, null);
        setB_state(state);
        BroadcastManger.BroadCast_ActiveReport(this);

    }

    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
    }


    @Override
    public void SEND_REFRESH() {
    }

    @Override
    public void SEND_CALLSTATE(byte[] state) {
        // Null or empty state is ignored and nothing is sent.
        if (state != null && state.length > 0) {
            int type = 53411840;
            FastPackageUtil.SEND_Common(this, type, state, 2, 3000, null);
        }
    }

    @Override
    public void SEND_CHANGEPWD(IWifiMsgCallback callback) {
        // The password derived from the user ID is zero-padded to 16 bytes; a longer one is not
        // sent.
        byte[] PWD = EncryptionUtil_New.getPasswordFromID(IxvizoApplication.getSPU().getUserID());
        if (PWD.length <= 16) {
            byte[] realpwd = new byte[16];
            System.arraycopy(PWD, 0, realpwd, 0, PWD.length);
            int type = 33751040;

            FastPackageUtil.SEND_Common(this, type, realpwd, 3, 3000, callback);
        }

    }

    public DeviceState getState() {
        return state;
    }

    public void setState(DeviceState s) {
        state = s;
    }

    @Override
    public void SEND_QUERYDEVICESTATE(IWifiMsgCallback call) {
        // With a callback, the device is marked offline so a reply can restore it, and the local
        // scene is also refreshed from the cloud; without one, as from SEND_RESET and
        // SEND_REFRESH, only the query goes out.
        if (call != null) {
            setIsConnect(false);
            SEND_GetLocalScene(this, null);
        }
        FastPackageUtil.SEND_Common(this, 51314688, null, 2, 5000, call);
    }

    @Override
    public void SEND_RESET(final IWifiMsgCallback callback) {

        // Nothing happens when callback is null.
        if (callback != null) {
            SEND_InitState();
            new Thread() {
                public void run() {
                    try {
                        //先确认设备在线，再发送复位
                        setIsConnect(false);
                        // Two queries 100 ms apart, then a 3 s wait; a reply must set isConnect
                        // back to true in that time, otherwise the callback gets fail code 5.
                        for (int i = 0; i < 2; i++) {
                            SEND_QUERYDEVICESTATE(null);
                            Thread.sleep(100);
                        }
                        Thread.sleep(3000);
                        if (isConnect) {
                            int type = 34013184;
                            // The reset is sent without a password, then after 5 s the device is
                            // removed both locally and in the cloud.
                            FastPackageUtil.SEND_NOPWD(BaseDevice.this, type, null, 5, 3000, null);

                            Thread.sleep(5000);
                            SEND_REMOVEDEVICE();
                            IxvizoApplication.getDBM().WriteDataBase();
                            callback.onSucess();
                        } else
                            callback.onFail_Content(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void SEND_REMOVEDEVICE() {
        // Removes the device by MAC from the manager, saves the database, and deletes the cloud
        // record with no callback; the overload below only deletes the cloud record.
        DeviceManger.RemoveDevice(Macbyte);
        IxvizoApplication.getDBM().WriteDataBase();
        SyncDeviceUtil.DelCloudDevice(this, null);
    }

    public void SEND_REMOVEDEVICE(IWifiMsgCallback callback) {
        SyncDeviceUtil.DelCloudDevice(this, callback);
    }


    public void SEND_InitState() {
        setIsConnect(false);
        setIsNear(false);
    }

    public void SEND_REMOVEFRIEND() {
        DeviceManger.RemoveDevice(Macbyte);
        IxvizoApplication.getDBM().WriteDataBase();
        SyncDeviceUtil.DelCloudDevice(this, null);
    }


    //从云端获取本地场景配置，版本更新时保存
    private void SEND_GetLocalScene(BaseDevice dev, final IWifiMsgCallback callback) {
        // Runs on the application thread pool and queues an asynchronous OkHttp call; callback may
        // be null, as it is from SEND_QUERYDEVICESTATE.
        IxvizoApplication.getThreadPool().execute(() -> {

            String myurl = "https://iotctrl.vendor.example/api/device/GetSceneConfig?classsku=%s";
            RequestBody formbody = new FormBody.Builder().build();
            // The SKU is sent as a hex string in the query.
            Request request = new Request.Builder().url(String.format(myurl, ByteUtil.inttoHexString(dev.getClassSKU()))).post(formbody).build();
            Call call = IxvizoApplication.getOkclient().newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) callback.onTimeout();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = response.body().string();
                    try {
                        JSONObject obj = new JSONObject(data);
                        int status = obj.getInt("StatusCode");
                        // Status 0 carries a scene, which replaces the current one only if its
                        // version is higher; status 141 also reports success without changing the
                        // scene; any other status or unreadable JSON reports fail code 0.
                        if (status == 0) {
                            String result = obj.getString("Result");
                            LocalScene scene = new LocalScene(result);

                            if (scene.getSceneversion() > dev.localScene.getSceneversion()) {
                                dev.localScene = scene;
                                dev.SaveLocalScene(result);
                            }
                            if (callback != null) callback.onSucess();
                        } else if (status == 141) {
                            if (callback != null) callback.onSucess();
                        } else {
                            if (callback != null) callback.onFail_Content(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) callback.onFail_Content(0);
                    }
                }
            });
        });

    }

    /**
     * Returns false when IDL is 0 or has all bits set (-1), and true otherwise.
     */
    public boolean isIDIllegal() {
        boolean result = true;
        if (getIDL() == 0 || getIDL() == 0xFFFFFFFF)
            result = false;
        return result;
    }

    /**
     * With no extra3 or fewer than 5 bytes, a new JSON object is started; otherwise the existing
     * JSON is parsed and only its "localscene" key is replaced, keeping the others. extra3 is
     * assigned directly, so localScene is not rebuilt here; the caller sets it. If the existing
     * text is not valid JSON, nothing is saved.
     */
    public void SaveLocalScene(String httpresult) {
        if (getExtra3() == null || getExtra3().length < 5) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("localscene", httpresult);
                String result = jsonObject.toString();
                extra3 = ByteUtil.StringTobyte(result);
                IxvizoApplication.getDBM().WriteDataBase();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String extra3 = ByteUtil.byteToString(getExtra3());
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extra3);
                jsonObject.put("localscene", httpresult);
                String result = jsonObject.toString();
                this.extra3 = ByteUtil.StringTobyte(result);
                IxvizoApplication.getDBM().WriteDataBase();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void SEND_OTA_PROGRESS(IWifiMsgCallback callback) {
        FastPackageUtil.SEND_Common(this, 0x02430000, null, 2, 5000, callback);
    }


    /**
     * Packs the current local time into 8 bytes: the year in two bytes from ByteUtil, month 1-12,
     * day of month, weekday, hour, minute and second.
     */
    public byte[] getOptimeStruct() {
        byte[] msg = new byte[8];
        Calendar calendar = Calendar.getInstance();
        int nsecond = calendar.get(Calendar.SECOND);

        Time t = new Time();
        t.setToNow();
        short year = (short) t.year;
        byte month = (byte) (t.month + 1);
        byte day = (byte) t.monthDay;
        byte weekday = (byte) t.weekDay;
        // Time reports Sunday as 0; it becomes 7 so weekdays run from 1 to 7.
        if (weekday == 0) weekday = 0x07;
        byte hour = (byte) t.hour;
        byte min = (byte) t.minute;
        byte seconde = (byte) t.second;
        // A leap-second value of 60 or more is sent as 0.
        if (seconde >= 60) seconde = 0;

        msg[0] = ByteUtil.shortToByte(year)[0];
        msg[1] = ByteUtil.shortToByte(year)[1];
        msg[2] = month;
        msg[3] = day;

        msg[4] = weekday;
        msg[5] = hour;
        msg[6] = min;
        msg[7] = seconde;

        return msg;
    }
}
