/*
 * Drives a Wi-Fi lamp whose run mode, rhythm on/off flag, time zone, coordinates and a timed table
 * of brightness and colour-temperature points are set by commands and read back from the device.
 * Each send method packs a big-endian payload and passes it with a message type to
 * FastPackageUtil.SEND_Common. Replies come back through ProcessCommonMsg, which acknowledges
 * callbacks and parses the parameter and table replies into the fields. Query responses and active
 * reports both store the raw state and decode it in dealState. Every query response also pushes
 * coordinates to the device, and coordinates the user saved take precedence over the last known
 * phone location.
 */
package sdk.device.WIFI;

import android.location.Location;

import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import sdk.model.RhythmPara;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.PermissionUtil;

/**
 * 节律 wifi 灯
 */
public class WifiRhythm extends CommonWifiLight {

    /**
     * 运行模式
     */
    public static final int RUN_MODE_CUSTOM = 0;
    public static final int RUN_MODE_RELAX = 1;
    public static final int RUN_MODE_PARTY = 2;
    public static final int RUN_MODE_MOVIE = 3;
    public static final int RUN_MODE_RHYTHM = 4;
    public static final int RUN_MODE_RHYTHM_SHOW = 5;//节律模式下的演示模式
    /**
     * 开关设置--开
     */
    public static final byte RHYTHM_FLAG_TRUE = (byte) 0x01;
    /**
     * 开关设置--关
     */
    public static final byte RHYTHM_FLAG_FALSE = (byte) 0x00;

    /**
     * sendMode leaves this unchanged; dealState refreshes it from raw-state bytes 48–51.
     */
    int runMode = RUN_MODE_CUSTOM;
    byte rhythmFlag;
    /**
     * Holds whole hours because dealState and the parameter reply divide the device's minute value
     * by 60 with integer division, so 330 minutes becomes 5.
     */
    int zone = 0;//时区，单位：小时
    /**
     * Holds the coordinates the device reports, through dealState or the parameter reply; the
     * values sent to the device are kept separately in phoneLongitude and phoneLatitude.
     */
    float longitude;//经度，单位：度
    float latitude;//纬度，单位：度
    /**
     * sendLongitudelLatitude sets this on every call, even when it then returns without sending; 0
     * marks no usable coordinate.
     */
    float phoneLongitude;//本地手机经度，单位：度
    float phoneLatitude;//本地手机纬度，单位：度

    /**
     * Null until set or until the first table reply arrives; sendSetRhythelist needs it non-null,
     * and a table reply clears it and refills the same list.
     */
    List<RhythmPara> rhythmParaList;//节律表


    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public byte getRhythmFlag() {
        return rhythmFlag;
    }

    public void setRhythmFlag(byte rhythmFlag) {
        this.rhythmFlag = rhythmFlag;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public List<RhythmPara> getRhythmParaList() {
        return rhythmParaList;
    }

    public void setRhythmParaList(List<RhythmPara> rhythmParaList) {
        this.rhythmParaList = rhythmParaList;
    }

    // 本地手机经度
    public float getPhoneLongitude() {
        return phoneLongitude;
    }

    public void setPhoneLongitude(float phoneLongitude) {
        this.phoneLongitude = phoneLongitude;
    }

    // 本地手机纬度
    public float getPhoneLatitude() {
        return phoneLatitude;
    }

    public void setPhoneLatitude(float phoneLatitude) {
        this.phoneLatitude = phoneLatitude;
    }

    /**
     * 发送 开关节律指令
     */
    public void sendRhythmFlag(byte nData, IWifiMsgCallback callback) {

        // Payload is the 4-byte big-endian class SKU followed by one flag byte, normally
        // RHYTHM_FLAG_TRUE or RHYTHM_FLAG_FALSE; the local rhythmFlag field is not changed here.
        byte[] msg = new byte[4 + 1];
        msg[0] = (byte) (getClassSKU() >> 24);
        msg[1] = (byte) (getClassSKU() >> 16);
        msg[2] = (byte) (getClassSKU() >> 8);
        msg[3] = (byte) (getClassSKU() >> 0);
        msg[4] = nData;
        int type = 54853632;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);

    }

    /**
     * 发送 设置节律表指令
     */
    public void sendSetRhythelist(IWifiMsgCallback callback) {
        // Layout is a 4-byte big-endian entry count, then 5 bytes per entry: hour, minute,
        // brightness, cct high byte, cct low byte. Two entries give 4 + 10 = 14 bytes, and an
        // empty list sends only the zero count.
        byte[] msg = new byte[4 + rhythmParaList.size() * 5];

        msg[0] = (byte) (rhythmParaList.size() >> 24);
        msg[1] = (byte) (rhythmParaList.size() >> 16);
        msg[2] = (byte) (rhythmParaList.size() >> 8);
        msg[3] = (byte) (rhythmParaList.size() >> 0);

        for (int i = 0; i < rhythmParaList.size(); i++) {
            msg[i * 5 + 4] = rhythmParaList.get(i).getHour();
            msg[i * 5 + 5] = rhythmParaList.get(i).getMin();
            msg[i * 5 + 6] = rhythmParaList.get(i).getBright();
            // Only the low 16 bits of cct are sent; for example, 2700 goes out as 0x0A 0x8C.
            msg[i * 5 + 7] = (byte) (rhythmParaList.get(i).getCct() >> 8);
            msg[i * 5 + 8] = (byte) (rhythmParaList.get(i).getCct() >> 0);
        }

        int type = 65667072;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);
    }

    /**
     * 请求节律表指令
     */
    public void sendAskRhythelist(IWifiMsgCallback callback) {
        int type = 65798144;
        // Sends no payload; the table arrives later as a reply that ProcessCommonMsg parses into
        // rhythmParaList, replacing its contents.
        FastPackageUtil.SEND_Common(this, type, null, 2, 3000, callback, true, true);
    }

    /**
     * 发送 查询参数
     */
    public void sendAskPara(IWifiMsgCallback callback) {
        // Payload is only the 4-byte big-endian class SKU; ProcessCommonMsg decodes the reply into
        // rhythmFlag, zone and the device coordinates.
        byte[] msg = new byte[4];

        msg[0] = (byte) (getClassSKU() >> 24);
        msg[1] = (byte) (getClassSKU() >> 16);
        msg[2] = (byte) (getClassSKU() >> 8);
        msg[3] = (byte) (getClassSKU() >> 0);

        int type = 63963136;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);

    }


    /**
     * 切换运行模式
     */
    public void sendMode(int runMode, IWifiMsgCallback callback) {
        byte[] msg = new byte[11];
        byte brightness = 0;
        int cct = 0;
        // Picks a preset brightness byte and cct for the mode. Custom, rhythm and any other value,
        // including RUN_MODE_RHYTHM_SHOW, send zeros for both.
        switch (runMode) {
            case RUN_MODE_CUSTOM:
                brightness = 0;
                cct = 0;
                break;
            case RUN_MODE_RELAX:
                // -128 is the byte 0x80, which is 128 when read as unsigned.
                brightness = -128;
                cct = 5700;
                break;
            case RUN_MODE_PARTY:
                brightness = (byte) 0xFF;
                cct = 4000;
                break;
            case RUN_MODE_MOVIE:
                brightness = 25;
                cct = 3000;
                break;
            case RUN_MODE_RHYTHM:
                brightness = 0;
                cct = 0;
                break;
            default:
                break;
        }
        // The 11-byte payload is the mode as a 4-byte big-endian int, four fixed ASCII bytes, the
        // brightness byte, then cct in 16 bits; for RELAX, 5700 gives cct bytes 0x16 0x44.
        msg[0] = (byte) (runMode >> 24);
        msg[1] = (byte) (runMode >> 16);
        msg[2] = (byte) (runMode >> 8);
        msg[3] = (byte) (runMode >> 0);
        msg[4] = 'O';
        msg[5] = 'P';
        msg[6] = 'L';
        msg[7] = 'E';
        msg[8] = brightness;
        msg[9] = (byte) (cct >> 8);
        msg[10] = (byte) (cct >> 0);
        int type = 55115776;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000,
		callback, true, true);
    }

    /**
     * 保存用户手动设置经度纬度<br>
     * <p>
     * 1.发送前，需要把经纬度保存在SP文件中<br>
     * 2.收到任何的上报或查询，不应该修改用户设置的经纬度<br>
     *
     * @param longi 经度
     * @param lati  纬度
     */
    public void saveUserSetPosition(float longi, float lati) {
        LogUtils.print("设置：" + longi + "  " + lati);
        // The value is saved before sending because sendLongitudelLatitude reads the coordinates
        // back from this preference. Saving 0 for either coordinate makes later sends fall back to
        // the phone location.
        IxvizoApplication.getSPU().setUserSetLongitudeLatitude(longi, lati);

        sendLongitudelLatitude(null);
    }

    /**
     * 设置经纬度指令。优先使用用户手动设置的经纬度，否则使用最后一次定位的经纬度。<br>
     * 如果获取不到经纬度，该命令不用发送。<br>
     * 时区由经度手动计算。<br>
     */
    public void sendLongitudelLatitude(IWifiMsgCallback callback) {

        //用户手动设置了经纬度，工具不可以上报手机的定位
        float[] llUserSet = IxvizoApplication.getSPU().getUserSetLongitudeLatitude();
        // If either saved coordinate is 0, both count as unset and the last location from
        // PermissionUtil is used instead; with no location, both fields become 0.
        if (llUserSet[0] == 0 || llUserSet[1] == 0) {
            Location locaiton = PermissionUtil.lastLocation;
            if (locaiton == null) {
                phoneLongitude = 0;
                phoneLatitude = 0;
            } else {
                phoneLongitude = (float) locaiton.getLongitude();
                phoneLatitude = (float) locaiton.getLatitude();
            }
        } else {
            phoneLongitude = llUserSet[0];
            phoneLatitude = llUserSet[1];
        }

        // A 0 coordinate ends the method here, whether it means no source or a real value of
        // exactly 0; nothing is sent and the callback is not invoked.
        if (phoneLongitude == 0 || phoneLatitude == 0) {
            //经纬度为空，不应该设置
            return;
        }
        LogUtils.print("下发：" + phoneLongitude + "  " + phoneLatitude);
        // The 14-byte payload holds the time-zone minutes as a 16-bit big-endian value, then each
        // coordinate in a 6-byte slot: two zero bytes plus the 4 bytes from ByteUtil.float2byte.
        // This matches the 6-byte width that dealState decodes with byte2float6 at offsets 55 and
        // 61.
        byte[] msg = new byte[14];
        // The zone comes from the longitude alone. For example, 121.5° gives 480 minutes and −118°
        // gives −480, and both fit in the 16 bits written next.
        int zoneMinute = getZoneMinuteByLongitude(phoneLongitude);
        msg[0] = (byte) (zoneMinute >> 8);
        msg[1] = (byte) ((zoneMinute >> 0));

        byte[] longitudeB = ByteUtil.float2byte(phoneLongitude);
        byte[] latitudeB = ByteUtil.float2byte(phoneLatitude);
        msg[2] = 0;
        msg[3] = 0;
        msg[4] = longitudeB[0];
        msg[5] = longitudeB[1];
        msg[6] = longitudeB[2];
        msg[7] = longitudeB[3];
        msg[8] = 0;
        msg[9] = 0;
        msg[10] = latitudeB[0];
        msg[11] = latitudeB[1];
        msg[12] = latitudeB[2];
        msg[13] = latitudeB[3];

        int type = 39911424;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000,
                callback, true, false);

        LogUtils.print("已设置经纬度");
    }

    /**
     * 由经度 得到时区 ，时区以分钟数为单位
     */
    private int getZoneMinuteByLongitude(float longitude) {
        // Java's % keeps the sign of the dividend and the int cast truncates toward zero, so a
        // western longitude gives a negative quotient and a negative remainder.
        float remainder = longitude % 15;
        int quotient = (int) (longitude / 15);
        LogUtils.print("余数: " + remainder + " 商：" + quotient);
        int zoneMinute;
        // 取最近的整时区，西经时余数为负
        if (remainder <= -7.5) {
            zoneMinute = (quotient - 1) * 60;
        } else if (remainder < 7.5) {
            zoneMinute = quotient * 60;
        } else {
            zoneMinute = (quotient + 1) * 60;
        }
        LogUtils.print("zoneMinute: " + zoneMinute);
        return zoneMinute;
    }


    /**
     * 处理各类查询状态的响应
     */
    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {

        // acceptdata must hold at least the 124-byte prefix; a shorter array makes this length
        // negative and the allocation throws.
        byte[] bstate = new byte[acceptdata.length - 124];//去掉124字节的 Did

        System.arraycopy(acceptdata, 124, bstate, 0, acceptdata.length - 124);

        // The raw state is replaced only when it differs, but dealState runs either way so the
        // fields always match the stored bytes.
        if (!Arrays.equals(getRawstate(), bstate)) {
            setRawstate(bstate);
        }

        dealState();
        // Every query response also resends the coordinates with no callback; nothing is sent when
        // no coordinate is available.
        sendLongitudelLatitude(null);

        //回调父类的
        super.ProcessQueryState(acceptdata, transNum, callback, deleteTrans);
    }

    /**
     * 处理上报的状态,
     */
    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        // Any report marks the device connected, and the array is stored exactly as given, with no
        // prefix removed. Decoding and the broadcast happen only when the bytes differ from the
        // stored raw state, so a repeated identical report broadcasts nothing.
        setIsConnect(true);
        if (!Arrays.equals(dataremove124, getRawstate())) {
            setRawstate(dataremove124);
            //处理状态
            dealState();
            BroadcastManger.BroadCast_ActiveReport(this);
        }
    }

    private void dealState() {

        // Needs 67 bytes: run mode int at 48–51, flag at 52, zone minutes as a short at 53–54,
        // longitude at 55–60 and latitude at 61–66. A shorter state leaves every field unchanged.
        if (isDataLengthOK("处理上报或查询 getRawstate", getRawstate(), 67)) {
            runMode = ByteUtil.byteToInt(getRawstate(), 48);
            rhythmFlag = getRawstate()[52];
            zone = ByteUtil.byteToShort(getRawstate(), 53) / 60;
            longitude = ByteUtil.byte2float6(getRawstate(), 55);
            latitude = ByteUtil.byte2float6(getRawstate(), 61);
        }
    }


    /**  公共消息处理 */
    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        // The parent handles the message first; this switch only adds handling for the types below
        // and ignores all others.
        super.ProcessCommonMsg(msgtype, acceptData, transNum, call);
        byte[] data = new byte[acceptData.length - 124];
        //去掉124字节的 Did
        System.arraycopy(acceptData, 124, data, 0, acceptData.length - 124);

        switch (msgtype) {
            // For these acknowledgements, the transaction is removed and onSucess fired only when
            // a callback was supplied; with a null callback, neither happens here.
            case 39976960://设置经纬度 返回
            case 54919168://开关节律 返回
            case 55181312://切换运行模式 返回
            case 65732608://设置节律表 返回
            case 66519040://演示模式 返回
                if (call != null) {
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
                break;
            case 64028672://查询参数 返回
                // Needs 20 bytes: flag at 5, zone minutes at 6–7, longitude at 8–13 and latitude
                // at 14–19; bytes 0–4 are not read. The callback still fires when the length check
                // fails.
                if (isDataLengthOK("处理上报或查询 getRawstate", data, 20)) {
                    rhythmFlag = data[5];
                    zone = ByteUtil.byteToShort(data, 6) / 60;
                    longitude = ByteUtil.byte2float6(data, 8);
                    latitude = ByteUtil.byte2float6(data, 14);

                }
                if (call != null) {
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
                break;
            case 65863680://节律表 返回
                if (rhythmParaList == null) {
                    rhythmParaList = new ArrayList<>();
                }
                // The list is cleared before the length check, so a short reply leaves an empty
                // table yet still reports success.
                rhythmParaList.clear();
                if (isDataLengthOK("处理上报或查询 getRawstate", data, 5)) {
                    // The count is a 4-byte int at offsets 1–4, and entries start at offset 5.
                    int count = ByteUtil.byteToInt(data, 1);
                    // Entry i occupies bytes 5+5i through 9+5i, so the bound 10+5i <= length stops
                    // at the last complete entry even when count claims more. For example, 15
                    // bytes yield at most 2 entries.
                    for (int i = 0; i < count && 10 + i * 5 <= data.length; i++) {
                        RhythmPara tempR = new RhythmPara();
                        tempR.setHour(data[5 + i * 5]);
                        tempR.setMin(data[6 + i * 5]);
                        tempR.setBright(data[7 + i * 5]);
                        tempR.setCct(ByteUtil.byteToShort(data, 8 + i * 5));
                        rhythmParaList.add(tempR);
                    }
                }
                if (call != null) {
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
                break;

        }
    }

    /**
     * Returns a new two-element array whose first element is the cct that sendMode uses for the
     * same mode. Custom, rhythm, rhythm-show and unknown modes give {0, 0}.
     */
    public int[] getModeParams(int mode) {
        int[] params;

        switch (mode) {

            case WifiRhythm.RUN_MODE_RELAX:
                params = new int[]{5700, 50};
                break;
            case WifiRhythm.RUN_MODE_PARTY:
                params = new int[]{4000, 100};
                break;
            case WifiRhythm.RUN_MODE_MOVIE:
                params = new int[]{3000, 10};
                break;
            case WifiRhythm.RUN_MODE_CUSTOM:
            case WifiRhythm.RUN_MODE_RHYTHM:
            case WifiRhythm.RUN_MODE_RHYTHM_SHOW:
            default:
                params = new int[]{0, 0};
                break;
        }
        return params;
    }

    /**
     * 发送 演示模式指令
     * DevAryElemNum(4) + GroupID(4) + 演示模式标志(1，1:启动) + ParaArryNum(4)
     */
    public void sendShowMode(IWifiMsgCallback callback) {
        // The 13-byte payload carries fixed values: element count 0, group id 0, start flag 1 and
        // parameter count 0. With no parameters, the trailing part has zero length.
        int devAryElemNum = 0;
        int groupId = 0;
        byte mode = 0x01;

        int paraArryNum = 0;

        byte[] msg = new byte[4 + 4 + 1 + 4 + 1 * paraArryNum];
        // ! 将多个数组拼接在一个msg的大数组里
        System.arraycopy(ByteUtil.intToByte(devAryElemNum), 0, msg, 0, 4);
        System.arraycopy(ByteUtil.intToByte(groupId), 0, msg, 4, 4);
        System.arraycopy(new byte[]{mode}, 0, msg, 8, 1);
        System.arraycopy(ByteUtil.intToByte(paraArryNum), 0, msg, 9, 4);

        int type = 66453504;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000,
                callback, true, true);
    }

}
