/*
 * Mirrors the state of a Wi-Fi device with a main light, a night light, four switchable modes with
 * their own off-delays, and room and target temperatures. Query responses and active reports both
 * store the raw state and decode it in dealState, while the parameter reply in ProcessCommonMsg
 * fills the configured delays. Most send methods first write the new value into the matching field
 * and then send it, so local state changes before the device confirms. sendTemp and
 * sendSetModeDelayTm share one message carrying the target temperature and all four delays, so
 * each resends the others from the current fields.
 */
package sdk.device.WIFI;

import java.util.Arrays;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

/**
 * 智能浴霸物体类
 */
public class WifiShower extends CommonWifiLight {

    /** 夜灯未设定或关闭 */
    public static final byte COMMAND_NIGHT_LIGHT_CLOSE = 0;
    /** 夜灯开 */
    public static final byte COMMAND_NIGHT_LIGHT_OPEN = 1;

    /**  一键浴霸 关闭*/
    public static final byte COMMAND_ONE_BUTTON_SHOWER_CLOSE = 0;
    /** 一键浴霸  打开*/
    public static final byte COMMAND_ONE_BUTTON_SHOWER_OPEN = 1;

    /**不工作*/
    public static final int COMMAND_MODE_NOT_WORK = 0;
    /** 工作*/
    public static final int COMMAND_MODE_WORK = 1;

    /** 水暖下发开*/
    public static final byte COMMAND_BATH_OPEN = 1;
    /** 水暖下发关*/
    public static final byte COMMAND_BATH_CLOSE = 2;
    /** 水暖下发延时关*/
    public static final byte COMMAND_BATH_DELAY_CLOSE = 3;

    /** 浴霸主灯*/
    private byte mainLight;
    /** 夜灯 */
    private byte nightLight;

    /** 暖风 */
    public static final int MODE_WARM = 0;
    /** 换气*/
    public static final int MODE_AIR = 1;
    /** 干燥*/
    public static final int MODE_DRY = 2;
    /** 清洁*/
    public static final int MODE_CLEAN = 3;

    /** 关闭 */
    public static final int COMMAND_SHOWER_CLOSE = 2;

    /** 室内温度*/
    int roomTemp;
    /** 设置温度*/
    int setTemp;
    /** 预设的浴霸类型*/
    private byte preSetShower;
    /** 灯组 各模式开关状态（0关闭，1开启） 0 1 2 3 暖风换气干燥清洁 */
    byte[] modeStatus = new byte[4];
    /** 灯组 各模式的定时关闭剩余时间 */
    int[] modeCloseRemainTm = new int[4];
    /** 水暖 各模式的定时关闭设置时间 */
    int[] modeSetDelayTm = new int[4];


    public byte getMainLight() {
        return mainLight;
    }

    public void setMainLight(byte mainLight) {
        this.mainLight = mainLight;
    }

    public byte getNightLight() {
        return nightLight;
    }

    public void setNightLight(byte nightLight) {
        this.nightLight = nightLight;
    }

    public int getRoomTemp() {
        return roomTemp;
    }

    public void setRoomTemp(int roomTemp) {
        this.roomTemp = roomTemp;
    }

    public int getSetTemp() {
        return setTemp;
    }

    public void setSetTemp(int setTemp) {
        this.setTemp = setTemp;
    }

    public byte getPreSetShower() {
        return preSetShower;
    }

    public void setPreSetShower(byte preSetShower) {
        this.preSetShower = preSetShower;
    }

    /**
     * Returns the live array, not a copy; dealState and sendSetMode write into it in place.
     */
    public byte[] getModeStatus() {
        return modeStatus;
    }

    /**
     * Replaces the array that dealState and sendSetMode write into; it needs at least four
     * elements, or those writes throw.
     */
    public void setModeStatus(byte[] modeStatus) {
        this.modeStatus = modeStatus;
    }

    public int[] getModeCloseRemainTm() {
        return modeCloseRemainTm;
    }

    public void setModeCloseRemainTm(int[] modeCloseRemainTm) {
        this.modeCloseRemainTm = modeCloseRemainTm;
    }

    /**
     * This live array is filled from the parameter reply and read by sendSetDelayTmAndTemp, which
     * sends all four slots.
     */
    public int[] getModeSetDelayTm() {
        return modeSetDelayTm;
    }

    public void setModeSetDelayTm(int[] modeSetDelayTm) {
        this.modeSetDelayTm = modeSetDelayTm;
    }

    /**
     * 处理各类查询状态的响应
     */
    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum, IWifiMsgCallback callback, boolean deleteTrans) {

        // acceptdata must hold at least 124 bytes; only the bytes after them are treated as state.
        byte[] bstate = new byte[acceptdata.length - 124];//去掉124字节的 Did

        System.arraycopy(acceptdata, 124, bstate, 0, acceptdata.length - 124);

        // The raw state is stored only when it changes, but dealState always runs.
        if (!Arrays.equals(getRawstate(), bstate)) {
            setRawstate(bstate);
        }

        dealState();

        //回调父类的
        super.ProcessQueryState(acceptdata, transNum, callback, deleteTrans);
    }

    /**
     * 处理上报的状态
     */
    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        // Marks the device connected on every report and stores the array as given. Decoding and
        // the broadcast happen only when the bytes differ from the stored state.
        setIsConnect(true);
        if (!Arrays.equals(dataremove124, getRawstate())) {
            setRawstate(dataremove124);
            //处理状态
            dealState();
            BroadcastManger.BroadCast_ActiveReport(this);
        }
    }

    /**
     * 处理Raw_state的状态, 当Rew_state 改变时
     */
    private void dealState() {

        // Needs 34 bytes because the last read is at offset 33; a shorter state leaves all fields
        // as they were.
        if (!isDataLengthOK("处理上报或查询 getRawstate", getRawstate(), 34)) {
            return;
        }

        byte opcode = getRawstate()[0];

        // Only opcode 0 is decoded; any other first byte leaves every field untouched.
        if (opcode == 0) {
            // Byte 1 drives both the generic switch state and mainLight, just as
            // sendMainLightOpenClose sets both; bytes 2–7 are not read.
            getState().setSwitch(getRawstate()[1]);

            mainLight = getRawstate()[1];
            nightLight = getRawstate()[8];

            //四个模块关闭延时时间
            for (int i = 0; i < 4; i++) {
                // Remaining off-times are 4-byte ints at offsets 9, 13, 17 and 21, ending at byte
                // 24. Mode statuses follow at 25–28, then room temperature at 29–30, target
                // temperature at 31–32 and preset type at 33.
                modeCloseRemainTm[i] = ByteUtil.byteToInt(getRawstate(), 9 + i * 4);
            }

            //模式状态
            for (int i = 0; i < 4; i++) {
                modeStatus[i] = getRawstate()[25 + i];
            }
            //室内温度
            roomTemp = ByteUtil.byteToShort(getRawstate(), 29);
            //设置温度
            setTemp = ByteUtil.byteToShort(getRawstate(), 31);
            //预设的浴霸类型
            preSetShower = getRawstate()[33];
        }
    }

    /**  公共消息处理 */
    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        // The parent handles the message first; this switch adds the acknowledgements and the
        // parameter reply.
        super.ProcessCommonMsg(msgtype,acceptData,transNum,call);
        byte[] data = new byte[acceptData.length - 124];
        //去掉124字节的 Did
        System.arraycopy(acceptData, 124, data, 0, acceptData.length - 124);

        switch (msgtype) {
            // For these acknowledgements, the transaction is removed and onSucess fired only when
            // a callback was given.
            case 51511296://主灯开关 返回
            case 54001664://夜灯设置 返回
            case 54919168://水暖温度及延时设置 返回
            case 55181312://灯组模式设置 返回
            case 65208320://浴霸工作状态设置 返回
            case 66256896://预设浴霸设置 返回
                if (call != null) {
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
                break;
            case 64028672://查询参数 返回
                    // Needs 21 bytes: four 4-byte delays at offsets 5, 9, 13 and 17, the last
                    // ending at byte 20. Success is still reported when the check fails.
                    if (isDataLengthOK("处理上报或查询 getRawstate", data, 21)) {
                        for (int i = 0; i < 4; i++) {
                            modeSetDelayTm[i] = ByteUtil.byteToInt(data, i * 4 + 5);
                        }
                    }
                if (call != null) {
                    TransManger.RemoveItem(transNum);
                    call.onSucess();
                }
                break;
        }
    }

    /** 主灯模式开关
     *  byte	1	开：01；关：00
     *  It takes a callback as the night light does, so the screen's "Loading" closes on the reply. */
    public void sendMainLightOpenClose(byte status, IWifiMsgCallback callback) {
        // Local state is updated before sending, so it already shows the new value even if the
        // device never replies.
        mainLight = status;
        getState().setSwitch(status);

        int type = 51445760;
        // The payload is 8 bytes with only the first one set; bytes 1–7 go out as zero.
        byte[] msg = new byte[8];
        msg[0] = status;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);
    }

    /**
     * 夜灯开关设置
     * uint8	01：开启；00：关闭
     */
    public void sendNightLightOpenClose(byte status,IWifiMsgCallback callback) {
        // nightLight changes before the 1-byte command is sent, so local state leads the device.
        nightLight = status;

        int type = 53936128;
        byte[] msg = new byte[1];
        msg[0] = status;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);
    }

    /**
     * 浴霸工作状态
     * uint8	00：关闭；01：工作；
     */
    public void sendTurnOffDevice(byte status, IWifiMsgCallback callback) {

        // The status goes out unchanged in a single byte, and no local field is updated.
        int type = 65142784;
        byte[] msg = new byte[1];
        msg[0] = status;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);
    }

    /**
     * 开启灯组模式
     */
    public void sendSetMode(int index, byte mode, IWifiMsgCallback callback) {
        byte[] msg = new byte[4];

        // index must be 0–3, or the write throws. All four current statuses are sent, so with
        // {0,1,0,0}, the call (2, 1) sends 00 01 01 00.
        modeStatus[index] = mode;
        msg[0] = modeStatus[0];
        msg[1] = modeStatus[1];
        msg[2] = modeStatus[2];
        msg[3] = modeStatus[3];

        int type = 55115776;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000,
                callback, true, true);
    }

    /** 水暖模式温度设置*/
    public void sendTemp(int temp, IWifiMsgCallback callback) {
        // The target temperature is stored, then sent together with all four configured delays.
        setTemp = temp;

        sendSetDelayTmAndTemp(callback);
    }

    /** 水暖模式 模块断电延时 */
    public void sendSetModeDelayTm(int index, int time, IWifiMsgCallback callback) {

        // index must be 0–3; the message also carries setTemp and the other three delays.
        modeSetDelayTm[index] = time;

        sendSetDelayTmAndTemp(callback);
    }

    private void sendSetDelayTmAndTemp(IWifiMsgCallback callback) {
        // The 22-byte payload holds the 4-byte big-endian class SKU, setTemp in 16 bits (40
        // becomes 00 28), then the four delays as 4-byte big-endian ints at offsets 6, 10, 14 and
        // 18.
        byte[] msg = new byte[4 + 2 + 16];
        msg[0] = (byte) (getClassSKU() >> 24);
        msg[1] = (byte) (getClassSKU() >> 16);
        msg[2] = (byte) (getClassSKU() >> 8);
        msg[3] = (byte) (getClassSKU() >> 0);
        msg[4] = (byte) (setTemp >> 8);
        msg[5] = (byte) (setTemp >> 0);

        // Until a parameter reply has filled modeSetDelayTm, its slots hold the initial zeros and
        // are sent as zeros.
        msg[6] = (byte) (modeSetDelayTm[0] >> 24);
        msg[7] = (byte) (modeSetDelayTm[0] >> 16);
        msg[8] = (byte) (modeSetDelayTm[0] >> 8);
        msg[9] = (byte) (modeSetDelayTm[0] >> 0);

        msg[10] = (byte) (modeSetDelayTm[1] >> 24);
        msg[11] = (byte) (modeSetDelayTm[1] >> 16);
        msg[12] = (byte) (modeSetDelayTm[1] >> 8);
        msg[13] = (byte) (modeSetDelayTm[1] >> 0);

        msg[14] = (byte) (modeSetDelayTm[2] >> 24);
        msg[15] = (byte) (modeSetDelayTm[2] >> 16);
        msg[16] = (byte) (modeSetDelayTm[2] >> 8);
        msg[17] = (byte) (modeSetDelayTm[2] >> 0);

        msg[18] = (byte) (modeSetDelayTm[3] >> 24);
        msg[19] = (byte) (modeSetDelayTm[3] >> 16);
        msg[20] = (byte) (modeSetDelayTm[3] >> 8);
        msg[21] = (byte) (modeSetDelayTm[3] >> 0);

        int type = 54853632;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000,
                callback, true, true);
    }

    /**
     * 发送 查询参数
     */
    public void sendAskPara(IWifiMsgCallback callback) {
       // Only the class SKU goes out; ProcessCommonMsg fills modeSetDelayTm from the reply.
       byte[] msg = new byte[4];

        msg[0] = (byte) (getClassSKU() >> 24);
        msg[1] = (byte) (getClassSKU() >> 16);
        msg[2] = (byte) (getClassSKU() >> 8);
        msg[3] = (byte) (getClassSKU() >> 0);

        int type = 63963136;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);

    }

    /** 预设浴霸的生效模式 */
    public void sendSetPresetShower(IWifiMsgCallback callback,byte state) {
        // The callback comes before the state in the argument list. preSetShower is set before the
        // 1-byte command is sent.
        preSetShower = state;

        int type = 66191360;
        byte[] msg = new byte[1];
        msg[0] = state;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true, true);
    }

}
