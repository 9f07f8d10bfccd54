/*
 * Decodes byte packets received from devices into SDK model objects: light state, sleep and
 * wake-up timer settings, a swing flag, a page of the MP3 file list, and device records. Every
 * method reads fixed offsets from the array it is given. Apart from the record-count cap in the
 * device list, nothing checks the packet length, so a direct index read on a short packet throws.
 * Device records from both the search packet and the device list become devices through
 * SKUUtil.getDeviceTypeBySearcgData; the list first rebuilds each record in the search-record
 * layout. Wake-up timer parsing reuses the sleep parser for its tail.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.DeviceManger;
import sdk.device.BLEMesh.BaseBLEMeshDevice;
import sdk.device.BaseDevice;
import sdk.link.DevDiscover;
import sdk.link.IxvizoLinkManger;
import sdk.model.DeviceState;
import sdk.model.SleepPara;
import sdk.model.WakeUpTimerPara;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageAnalyzeUtil {

    /**
     * 获取返回数据中装的灯 的状态信息
     */
    public static DeviceState getStateDeviceStateFromAcceptData(byte[] acceptData)  // 获取某一灯组 的状态
    {
        DeviceState mState = new DeviceState();    // 设备状态

        // Offset 0 is not read. Switch, brightness, control type, red, green and blue are one byte
        // each at offsets 1 to 6. CCT and hue take two bytes at 7 and 9, and saturation one byte
        // at 11. From 12, 4-byte fields follow in order: cx, cy, PWM frequency and the R, G, B and
        // W channels, with the last one at 36.
        byte mSwitch = acceptData[1];  // 开关	0：关
        short mBright = ByteUtil.byteToByte(acceptData, 2);
        byte mCtrlType = acceptData[3];
        short mRedColor = ByteUtil.byteToByte(acceptData, 4);
        short mGreenColor = ByteUtil.byteToByte(acceptData, 5);
        short mBlueColor = ByteUtil.byteToByte(acceptData, 6);
        short mCct = ByteUtil.byteToShort(acceptData, 7);
        short mHue = ByteUtil.byteToShort(acceptData, 9);
        short mSat = ByteUtil.byteToByte(acceptData, 11);
        float mCx = ByteUtil.byteToFloat(acceptData, 12);
        float mCy = ByteUtil.byteToFloat(acceptData, 16);
        int mPWM_FREQ = ByteUtil.byteToInt(acceptData, 20);
        int mPWM_R = ByteUtil.byteToInt(acceptData, 24);
        int mPWM_G = ByteUtil.byteToInt(acceptData, 28);
        int mPWM_B = ByteUtil.byteToInt(acceptData, 32);
        int mPWM_W = ByteUtil.byteToInt(acceptData, 36);

        mState.setSwitch(mSwitch);
        mState.setBright(mBright);
        mState.setCtrlType(mCtrlType);
        mState.setRedColor(mRedColor);
        mState.setGreenColor(mGreenColor);
        mState.setBlueColor(mBlueColor);
        mState.setCct(mCct);
        mState.setHue(mHue);
        mState.setSat(mSat);
        mState.setPWM_FREQ(mPWM_FREQ);
        mState.setPWM_R(mPWM_R);
        mState.setPWM_G(mPWM_G);
        mState.setPWM_B(mPWM_B);
        mState.setPWM_W(mPWM_W);
        return mState;
    }

    /**
     * Uses the same field layout as the method above, shifted 24 bytes later. The switch is at 25
     * instead of 1, and the W channel at 60 instead of 36.
     */
    public static DeviceState getBLEStateDeviceStateFromAcceptData(byte[] acceptData)  // 获取某一灯组 的状态
    {
        DeviceState mState = new DeviceState();    // 设备状态

        byte mSwitch = acceptData[25];  // 开关	0：关
        short mBright = ByteUtil.byteToByte(acceptData, 26);
        byte mCtrlType = acceptData[27];
        short mRedColor = ByteUtil.byteToByte(acceptData, 28);
        short mGreenColor = ByteUtil.byteToByte(acceptData, 29);
        short mBlueColor = ByteUtil.byteToByte(acceptData, 30);
        short mCct = ByteUtil.byteToShort(acceptData, 31);
        short mHue = ByteUtil.byteToShort(acceptData, 33);
        short mSat = ByteUtil.byteToByte(acceptData, 35);
        float mCx = ByteUtil.byteToFloat(acceptData, 36);
        float mCy = ByteUtil.byteToFloat(acceptData, 40);
        int mPWM_FREQ = ByteUtil.byteToInt(acceptData, 44);
        int mPWM_R = ByteUtil.byteToInt(acceptData, 48);
        int mPWM_G = ByteUtil.byteToInt(acceptData, 52);
        int mPWM_B = ByteUtil.byteToInt(acceptData, 56);
        int mPWM_W = ByteUtil.byteToInt(acceptData, 60);

        mState.setSwitch(mSwitch);
        mState.setBright(mBright);
        mState.setCtrlType(mCtrlType);
        mState.setRedColor(mRedColor);
        mState.setGreenColor(mGreenColor);
        mState.setBlueColor(mBlueColor);
        mState.setCct(mCct);
        mState.setHue(mHue);
        mState.setSat(mSat);
        mState.setPWM_FREQ(mPWM_FREQ);
        mState.setPWM_R(mPWM_R);
        mState.setPWM_G(mPWM_G);
        mState.setPWM_B(mPWM_B);
        mState.setPWM_W(mPWM_W);
        return mState;
    }

    /**
     * 从扫描到的连接包中 获取设备的信息
     *
     * @param acceptData 接受的数据
     */
    public static BaseDevice getSmartDeviceFromAcceptData(byte[] acceptData) {
        // 搜索记录在包头(124字节)之后，设备由记录里的SKU、MAC、ID等决定
        byte[] searchData = Arrays.copyOfRange(acceptData, 124, acceptData.length);
        // An array of exactly 124 bytes yields an empty search record, and a shorter one makes
        // copyOfRange throw before the lookup.
        return SKUUtil.getDeviceTypeBySearcgData(searchData);
    }

    /**
     * Reads a block starting at index. It holds a one-byte flag, a 2-byte run time at +1 and
     * one-byte from and to values at +3 and +4, then a 32-byte music file field at +5 to +36. Last
     * come a 2-byte volume run time at +37 and volume from and to at +39 and +40, so the block
     * spans 41 bytes.
     */
    public static SleepPara getSleepParaFromAcceptData(byte[] acceptData, int index) {
        byte mUcLumiFlag = acceptData[index];
        short mUcLumiRunTime = ByteUtil.byteToShort(acceptData, index + 1);
        short mUcLumiFrom = ByteUtil.byteToByte(acceptData, index + 3);
        short mUcLumiTo = ByteUtil.byteToByte(acceptData, index + 4);
        byte[] mUcMusicFile = ByteUtil.byteToByteArray(acceptData, index + 5, 32);
        short mUcVolumeRunTime = ByteUtil.byteToShort(acceptData, index + 37);
        byte mUcVolumeFrom = acceptData[index + 39];
        byte mUcVolumeTo = acceptData[index + 40];
        return new SleepPara(mUcLumiFlag, mUcLumiRunTime, mUcLumiFrom, mUcLumiTo, mUcMusicFile
                , mUcVolumeRunTime, mUcVolumeFrom, mUcVolumeTo);
    }

    /**
     * Reads hour, minute and disable flag as single bytes at index, +1 and +2. Then comes a 7-byte
     * timer flag array at +3 to +9.
     */
    public static WakeUpTimerPara getWakeUpTimerParaFromAcceptData(byte[] acceptData, int index) {
        byte mUcHour = acceptData[index];
        byte mUcMin = acceptData[index + 1];
        byte disable = acceptData[index + 2];
        byte[] mUcTimerFlag = ByteUtil.byteToByteArray(acceptData, index + 3, 7);
        // The sleep block follows those 10 bytes. With index 0 it spans offsets 10 to 50, so the
        // whole timer block is 51 bytes.
        SleepPara mSleepPara = getSleepParaFromAcceptData(acceptData, index + 10);

        return new WakeUpTimerPara(mSleepPara, mUcTimerFlag, mUcHour, mUcMin, disable);
    }

    public static byte getisSWingFromAcceptData(byte[] acceptData) {
        return acceptData[125];
    }

    public static String getListMp3FileFromAcceptData(byte[] acceptData) {

        String mFileList = "";
        // Page count and current page are 4-byte values at 125 and 129, and the file names are a
        // 256-byte string starting at 133.
        int mFilePageNum = ByteUtil.byteToInt(acceptData, 125);   //总页数
        int mFilePageNo = ByteUtil.byteToInt(acceptData, 129);    //当前页

        // When the current page exceeds the page count (for example page 4 of 3), or the count is
        // negative, the method returns an empty string.
        if (mFilePageNum >= 0 && mFilePageNo <= mFilePageNum)   //当返回有效时
        {
            mFileList = ByteUtil.byteToString(acceptData, 133, 256);
        }
        return mFileList;
    }

    public static List<BaseDevice> getEhomeListFromAcceptData(byte[] acceptData) {
        List<BaseDevice> SDList = new ArrayList<BaseDevice>();//WIFI设备的信息列表

        // Byte 1 holds the record count, and 36-byte records start at offset 2.
        int DeviceNum = ByteUtil.byteToShort(acceptData[1]);
        // Caps the count to the records the packet can hold. A 110-byte packet fits (110 - 2) / 36
        // = 3 records, so a claimed count of 5 becomes 3.
        int maxDeviceNum = (acceptData.length - 2) / 36;
        if (DeviceNum > maxDeviceNum) {
            DeviceNum = maxDeviceNum;
        }
        for (int i = 0; i < DeviceNum; i++) {
            // Within a record, the SKU is at +0, an 8-byte MAC at +4 and the two object IDs at +12
            // and +16. A 16-byte name at +20 fills the record to its 36 bytes.
            int classsku = ByteUtil.byteToInt(acceptData, i * 36 + 2);
            byte[] Macbyte = ByteUtil.byteToMacAddr(acceptData, i * 36 + 6);
            int objectIDL = ByteUtil.byteToInt(acceptData, i * 36 + 14);
            int objectIDH = ByteUtil.byteToInt(acceptData, i * 36 + 18);
            String aucDesc = ByteUtil.byteToLightName(acceptData, i * 36 + 22, 16);

            // 按搜索记录的格式放入SKU、MAC、IDL、IDH
            byte[] searchData = new byte[52];
            // Bytes not written here stay zero in the 52-byte record.
            System.arraycopy(ByteUtil.intToByte(classsku), 0, searchData, 3, 4);
            System.arraycopy(Macbyte, 0, searchData, 9, 8);
            System.arraycopy(ByteUtil.intToByte(objectIDL), 0, searchData, 19, 4);
            System.arraycopy(ByteUtil.intToByte(objectIDH), 0, searchData, 23, 4);
            BaseDevice smartDevicetemp = SKUUtil.getDeviceTypeBySearcgData(searchData);
            // The name comes from the list record, because the rebuilt search record does not
            // carry it.
            smartDevicetemp.setAucDesc(aucDesc);
            SDList.add(smartDevicetemp);
        }
        return SDList;
    }
}
