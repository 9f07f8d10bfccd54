/*
 * Models a group light whose query replies carry a base device state plus extra bytes that depend
 * on its modes, and builds the control packets for those extra functions. interface_mode and
 * external_mode should be set before a reply is parsed or a command is built, because together
 * they choose which reply bytes are read and how long the outgoing parameter packet is. Query
 * replies flow through ProcessQueryState into the fields below, and serial replies go through
 * ProcessCommonMsg. Each smart-function sender starts from the same 0xff-filled template from
 * getInvilidSmartPacket, overwrites its own field and passes it to FastPackageUtil.SEND_Common.
 */
package com.sdk.opple.wifi.device;

import com.sdk.opple.wifi.adapter.BroadcastManger;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.imethod.ISceneApp;
import com.sdk.opple.wifi.imethod.IShowOpenClose;
import com.sdk.opple.wifi.model.DeviceState;
import com.sdk.opple.wifi.util.ByteUtil;
import com.sdk.opple.wifi.util.FastPackageUtil;
import com.sdk.opple.wifi.util.PackageAnalyzeUtil;

public class WifiGroupLight extends CommonWifiLight implements IShowOpenClose,ISceneApp
{

    /**
     * Values for external_mode: they set how many filler bytes getInvilidSmartPacket emits and
     * which bytes from 50 onward ProcessQueryState reads.
     */
    public final static int externel_none = 0;//无
    public final static int externel_light = 1;//开关
    public final static int externel_music = 2;//音乐
    public final static int externel_camera = 3;//安防
    public final static int externel_voice = 4;//语音

    /**
     * Values for interface_mode; only interface_twoswitch changes parsing, by reading the
     * background switch byte at 48.
     */
    public final static int interface_common = 0;//普通电源一路开关
    public final static int interface_color = 1;//彩光+白光幻彩
    public final static int interface_twoswitch = 2;//两路电源，开关开带后台


    int external_mode=0;
    int interface_mode=0;
    /**
     * Index in a query reply where the external-function bytes start; the two-switch background
     * byte sits two bytes before it, at 48.
     */
    int offset=50;//扩展功能状态起始位置
    /**
     * Index of the first external-function field in the outgoing parameter packet, counted from
     * the start of the class SKU prefix; the background switch byte goes two bytes earlier, at 4.
     */
    int smartfunction_offset = 6;//智能功能参数在指令中的起始位置

    public int getExternal_mode() {
        return external_mode;
    }

    public void setExternal_mode(int external_mode) {
        this.external_mode = external_mode;
    }

    public int getInterface_mode() {
        return interface_mode;
    }

    public void setInterface_mode(int interface_mode) {
        this.interface_mode = interface_mode;
    }

    /**
     * Both are updated from query replies and are also set by their send methods as soon as the
     * command goes out, without waiting for the device.
     */
    byte isBackgroundOpen=0;
    byte externalOpen=0;


    public byte getIsBackgroundOpen() {
        return isBackgroundOpen;
    }

    public void setIsBackgroundOpen(byte isSecondOpen) {
        this.isBackgroundOpen = isSecondOpen;
    }

    public byte getExternalOpen() {
        return externalOpen;
    }

    public void setExternalOpen(byte externalOpen) {
        this.externalOpen = externalOpen;
    }


    /**
     * Asks the device for its serial and verify code; the reply comes back through
     * ProcessCommonMsg, which fills Serial and Verify and completes the callback.
     */
    public void SEND_QUERY_SERIAL(IWifiMsgCallback callback) {
        int type = 57409536;
        FastPackageUtil.SEND_Common(this, type, null, 2, 3000, callback);
    }

    String Serial = "";
    String Verify = "";

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getVerify() {
        return Verify;
    }

    public void setVerify(String verify) {
        Verify = verify;
    }

    String appkey = "YOUR_APP_KEY";
    String appsecret = "YOUR_APP_SECRET";
    /**
     * Camera-mode parameters, filled from query reply bytes 50 to 56 and sent by the SEND_ methods
     * below.
     */
    byte IR_Disable = 0;
    byte RingBellNum = 0;
    byte sensitivity = 0;
    int TotalDelayTime = 0;
    protected String accessToken = null;

    public String getAppkey() {
        return this.appkey;
    }

    public String getAppsecret() {
        return this.appsecret;
    }

    public byte getSensitivity() {
        return this.sensitivity;
    }

    public byte getIR_Disable() {
        return this.IR_Disable;
    }

    public void setIR_Disable(byte IR_Disable) {
        this.IR_Disable = IR_Disable;
    }

    public byte getRingBellNum() {
        return this.RingBellNum;
    }

    public void setRingBellNum(byte ringBellNum) {
        this.RingBellNum = ringBellNum;
    }

    public int getTotalDelayTime() {
        return this.TotalDelayTime;
    }

    public void setTotalDelayTime(int totalDelayTime) {
        this.TotalDelayTime = totalDelayTime;
    }


    public void setSensitivity(byte sensitivity) { this.sensitivity = sensitivity;}


    /**
     * Voice-mode parameters, read from reply bytes 50 and 51.
     */
    byte voiceswitch = 0;
    byte voicelight = 0;

    public byte getVoiceswitch() {
        return this.voiceswitch;
    }

    public void setVoiceswitch(byte voiceswitch) {
        this.voiceswitch = voiceswitch;
    }

    public byte getVoicelight() {
        return this.voicelight;
    }

    public void setVoicelight(byte voicelight) {
        this.voicelight = voicelight;
    }



    /**
     * Builds the parameter template: the class SKU bytes followed by 0xff filler whose length
     * depends on external_mode (two bytes for none, three for light or music, four for voice, nine
     * for camera). With a 4-byte SKU prefix, a camera packet is 13 bytes: index 6 holds IR, 7 the
     * ring count, 8 the sensitivity and 9 to 12 the delay time. A none packet is 6 bytes, which
     * still reaches the background byte at index 4.
     */
    private byte[] getInvilidSmartPacket() {

        byte[] invlid = null;

        byte[] bclass = ByteUtil.intToByte(getClassSKU());

        switch (external_mode) {
            case externel_camera: {
                invlid = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};//安防
            }
            break;
            case externel_light: {
                invlid = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff};
            }
            break;
            case externel_music:
                invlid = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff};
                break;
            case externel_none:
                invlid = new byte[]{(byte) 0xff, (byte) 0xff};
                break;

            case externel_voice://语音
                invlid = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
                break;
        }

        // byteMerge puts the SKU first, and every sender's index assumes this order.
        return ByteUtil.byteMerge(bclass, invlid);
    }


    //设置或者查询成功
    @Override
    public void ProcessQueryState(byte[] data, int transNum, IWifiMsgCallback callback) {
        // Replies shorter than 40 bytes are dropped entirely: the state is not changed, the device
        // is not marked online and the callback is not completed.
        if (data.length >= 40) {
            DeviceState SmartDeviceState = PackageAnalyzeUtil.getStateDeviceStateFromAcceptData(data);
            setState(SmartDeviceState);

            switch (interface_mode) {
                case interface_twoswitch: {
                    // Reads byte 48 only when at least 50 bytes are present, that is, up to the
                    // start of the external block.
                    if (data.length >= offset) {
                        setIsBackgroundOpen(data[offset - 2]);
                    }
                }
                break;
                case interface_common:
                    break;
                case interface_color:
                    break;
                default:
                    break;
            }

            switch (external_mode) {
                case externel_light:
                case externel_music: {
                    // Light and music modes carry one on/off byte at 50, so 51 bytes are needed.
                    if (data.length >= offset + 1) {
                        setExternalOpen(data[offset]);
                    }
                }
                break;
                case externel_camera: {
                    // The camera block spans bytes 50 to 56: three single bytes, then a 4-byte
                    // delay at 53, hence the 57-byte minimum.
                    if (data.length >= (offset+7)) {//安防
                        setIR_Disable(data[offset]);
                        setRingBellNum(data[offset + 1]);
                        setSensitivity(data[offset + 2]);
                        setTotalDelayTime(ByteUtil.byteToInt(data, offset + 3));
                    }
                }
                break;
                case externel_voice: {
                    // Voice mode reads bytes 50 and 51, so the check asks for 52.
                    if (data.length >= (offset+2)) {//语音
                        setVoiceswitch(data[offset]);
                        setVoicelight(data[offset + 1]);
                    }
                }
                break;
                case externel_none:
                    break;

                default:
                    break;
            }

            // The first valid reply marks the device online. A reply with no callback is reported
            // by broadcast, while a solicited one is reported through its callback below.
            if (!getIsConnect()) {
                setIsConnect(true);
                if (callback == null)//无回调时广播上报状态
                    BroadcastManger.BroadCast_ActiveReport(this);
            }


            // Only solicited replies carry a callback; their transaction entry is dropped from
            // TransManger before onSucess.
            if (callback != null) {
                TransManger.RemoveItem(transNum);
                callback.onSucess();
            }


        }
    }


    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call) {
        switch (msgtype) {
            case 57475072: {//序列号查询返回
                if (call != null) {

                    // The status byte sits at 124; a reply too short to hold it gets -1, which
                    // lands in the generic failure branch.
                    byte error = acceptData.length > 124 ? acceptData[124] : -1;

                    // Success needs status 0 and 143 bytes: a 10-byte serial at 125 to 134 and an
                    // 8-byte verify code at 135 to 142. Status 0 with a shorter reply falls to
                    // onFail_Content(0); statuses 13 and 14 map to 31, and 15 maps to 32.
                    if (error == 0 && acceptData.length >= 143) {
                        setSerial(ByteUtil.byteToString(acceptData, 125, 10));
                        setVerify(ByteUtil.byteToString(acceptData, 135, 8));
                        call.onSucess();
                    } else if (error == 13 || error == 14)
                        call.onFail_Content(31);
                    else if (error == 15)
                        call.onFail_Content(32);
                    else
                        call.onFail_Content(0);
                }
            }
            break;
            // This message type only signals success to a waiting callback; its payload is not
            // read.
            case 54919168: {
                if (call != null)
                    call.onSucess();
            }
            break;
        }
    }

    /**
     * Sends a one-byte on/off for the external function with no callback and stores the value at
     * once, so getExternalOpen shows the requested value before any query reply.
     */
    public void SEND_EXTERBALOPENCLOSE(byte openclose) {
        int type;
        byte[] msg = {openclose};
        type = 53542912;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);

        setExternalOpen(openclose);//直接修改状态
    }

    /**
     * Writes the on/off byte at index 4, two before smartfunction_offset, leaves every other field
     * at 0xff, and stores the value locally without waiting.
     */
    public void SEND_BACKGROUNDOPENCLOSE(byte openclose) {
        int type = 0;


        byte[] msg = getInvilidSmartPacket();

        msg[smartfunction_offset - 2] = openclose;

        type = 54853632;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null);

        setIsBackgroundOpen(openclose);//直接修改状态
    }

    /**
     * Sets only the IR byte at index 6, matching reply byte 50; the parameter senders below follow
     * the same pattern with their own index and the same message type.
     */
    public void SEND_IR_DISABLE(byte dis, IWifiMsgCallback callback) {
        int type = 0;

        byte[] msg = getInvilidSmartPacket();

        msg[smartfunction_offset] = dis;

        type = 54853632;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback);
    }

    /**
     * The ring count goes at index 7, right after the IR byte, mirroring reply byte 51.
     */
    public void SEND_RINGBELLNUM(byte num, IWifiMsgCallback callback) {
        int type = 0;

        byte[] msg = getInvilidSmartPacket();

        msg[smartfunction_offset + 1] = num;

        type = 54853632;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback);
    }

    /**
     * Sensitivity goes at index 8, mirroring reply byte 52.
     */
    public void SEND_SENSITVITY(byte sens, IWifiMsgCallback callback) {
        int type = 0;

        byte[] msg = getInvilidSmartPacket();

        msg[smartfunction_offset + 2] = sens;

        type = 54853632;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback);
    }

    /**
     * Copies the 4-byte time into indices 9 to 12, so it needs the camera template, which is 13
     * bytes with a 4-byte SKU prefix.
     */
    public void SEND_DELAYTIME(int time, IWifiMsgCallback callback) {
        int type = 0;

        byte[] msg = getInvilidSmartPacket();

        System.arraycopy(ByteUtil.intToByte(time), 0, msg, smartfunction_offset + 3, 4);

        type = 54853632;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback);
    }

    /**
     * Voice mode reuses indices 6 and 7, which camera mode uses for IR and ring count;
     * external_mode decides which meaning the packet has.
     */
    public void SEND_VOICESWITCH(byte voiceswitch, IWifiMsgCallback callback) {
        int type = 0;

        byte[] msg = getInvilidSmartPacket();

        msg[smartfunction_offset] = voiceswitch;

        type = 54853632;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback);
    }

    /**
     * The voice light byte goes at index 7, mirroring reply byte 51.
     */
    public void SEND_VOICELIGHT(byte voicelight, IWifiMsgCallback callback) {
        int type = 0;

        byte[] msg = getInvilidSmartPacket();

        msg[smartfunction_offset+1] = voicelight;

        type = 54853632;

        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback);
    }

}
