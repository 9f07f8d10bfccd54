/*
 * Models an ambiance light by mirroring run mode, dynamic mode, selected template, six six-value
 * colour templates, a music flag and a night-light time out of the raw state buffer, and sends the
 * commands that change them. Query replies have their first 124 bytes stripped before the rest
 * becomes the raw state, while active reports arrive already stripped. Both paths call dealState
 * to refresh the mirrored fields, which it does only when isDataLengthOK accepts the buffer
 * against 100 bytes and byte 0 is zero. ProcessCommonMsg completes callbacks for two reply types
 * and, for a third, chains a follow-up query that carries the same callback.
 */
package sdk.device.WIFI;

import com.renvinix.znlib.util.LogUtils;

import java.util.Arrays;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.INotSceneApp;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;

/**
 * 氛围灯
 */

public class WifiAmbianceLight extends MusicSWLight implements INotSceneApp {
    //首次选择模式
    public static final int RUNMODE_SUN = 0;
    public static final int RUNMODE_COLOR = 1;
    public static final int RUNMODE_MUSIC = 2;
    public static final int RUNMODE_MOTION = 3;

    //动态设置模式
    public static final int DYNAMICMODE_STATIC = 0; //恒定
    public static final int DYNAMICMODE_SOLO = 1; //单独色
    public static final int DYNAMICMODE_ORDER = 2; //顺序变色
    public static final int DYNAMICMODE_RANDOM = 3; //随机变色

    //灯光模式
    private int runMode;
    //动态模式
    private int dynamicMode;
    //哪个模板
    private int selTemplate;

    public static final int CHANNEL_ALL = 0; //全部通道
    public static final int CHANNEL_UP = 1; //上灯组
    public static final int CHANNEL_DOWN = 2; //下灯组

    //6个模板，每个6个颜色值
    private int[][] templateColor = new int[6][6];

    public static int MODE_NOUSE = 0;   //没有倒计时
    public static int MODE_USERPART = 900;   //用户部分数据
    public static int MODE_ALLUSE = -1;   //所有的数据

    //小夜灯模式
    public long nightMode = MODE_NOUSE;

    //是否有音律功能
    public static final int TYPE_HAS_MUSIC = 1;
    public static final int TYPE_NO_MUSIC = 0;
    /**
     * Set from state byte 95 in dealState.
     */
    private byte haveMusicFun;

    public WifiAmbianceLight() {
        super();

    }

    public long getNightMode() {
        return nightMode;
    }

    public void setNightMode(long nightMode) {
        this.nightMode = nightMode;
    }

    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public int getDynamicMode() {
        return dynamicMode;
    }

    public void setDynamicMode(int dynamicMode) {
        this.dynamicMode = dynamicMode;
    }

    public int getSelTemplate() {
        return selTemplate;
    }

    public void setSelTemplate(int selTemplate) {
        this.selTemplate = selTemplate;
    }

    /**
     * The template getters read templateColor[template] at indices 0 to 2 for the getTplUp methods
     * and 3 to 5 for the getTplBtm methods; template must be 0 to 5 or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public int getTplUpRed(int template) {
        return templateColor[template][0];
    }

    public int getTplUpGreen(int template) {
        return templateColor[template][1];
    }

    public int getTplUpBlue(int template) {
        return templateColor[template][2];
    }

    public int getTplBtmRed(int template) {
        return templateColor[template][3];
    }

    public int getTplBtmGreen(int template) {
        return templateColor[template][4];
    }

    public int getTplBtmBlue(int template) {
        return templateColor[template][5];
    }

    public byte getHaveMusicFun() {
        return haveMusicFun;
    }

    public void setHaveMusicFun(byte haveMusicFun) {
        this.haveMusicFun = haveMusicFun;
    }

    /**
     * The seven-byte payload holds the channel, truncated to a byte, followed by the three colour
     * bytes, with bytes 4 to 6 left zero; the callback goes straight to the send.
     */
    public void SEND_ADJUSTMULTICHCOLOR(int tpyeChannel, byte red, byte green, byte blue, final IWifiMsgCallback callback) {
        int type = 63176704;
        byte msg[] = new byte[3 + 4];
        msg[0] = (byte) tpyeChannel;
        msg[1] = red;
        msg[2] = green;
        msg[3] = blue;
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, callback, true,true);
    }

    /**
     * 选择模板
     */
    public void SEND_SELRUNMODE(final int runMode, final int dynamicMode, final int selTemplate, final IWifiMsgCallback callback) {
        int type = 55115776;
        // The four bytes are run mode, dynamic mode, template and a zero byte, and each int is
        // truncated to its low byte.
        byte msg[] = new byte[3 + 1];
        msg[0] = (byte) runMode;
        msg[1] = (byte) dynamicMode;
        msg[2] = (byte) selTemplate;
        msg[3] = 0;

        LogUtils.print("msg = " + ByteUtil.byteToHexStringNoBlank(msg));
        // The wrapper updates the local fields only on success, so a timeout or failure keeps the
        // earlier values; byte-array and string results are dropped and not forwarded.
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, new IWifiMsgCallback() {
            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onTimeout();
                }
            }

            @Override
            public void onSucess() {
                WifiAmbianceLight.this.runMode = runMode;
                WifiAmbianceLight.this.dynamicMode = dynamicMode;
                WifiAmbianceLight.this.selTemplate = selTemplate;
                if (callback != null) {
                    callback.onSucess();
                }
            }

            @Override
            public void onSucess_ByteArray(byte[] Barray) {

            }

            @Override
            public void onSucess_String(String str) {

            }

            @Override
            public void onFail_Content(int msgid) {
                if (callback != null) {
                    callback.onFail_Content(msgid);
                }
            }
        }, true,true);

    }

    /**
     * 发送模板号和小夜灯时间
     */
    public void SEND_SAVETEMPLATE(int teplateNum, long selectmode, IWifiMsgCallback callback) {
        LogUtils.print("1teplateNum:" + teplateNum + "    selectmode:" + selectmode);
        int type = 54853632;

        // Bytes 0 to 3 hold the class SKU high byte first and byte 4 the template, while bytes 5
        // to 8 hold the low 32 bits of selectmode high byte first; selectmode 900 gives 00 00 03
        // 84.
        byte[] msg = new byte[4 + 1 + 4];//4个clssku的长度+模板值+手机需要的INTanmode长度
        msg[0] = (byte) (this.getClassSKU() >> 24);
        msg[1] = (byte) (this.getClassSKU() >> 16);
        msg[2] = (byte) (this.getClassSKU() >> 8);
        msg[3] = (byte) (this.getClassSKU() >> 0);
        msg[4] = (byte) teplateNum;
        msg[5] = (byte) (selectmode >> 24);
        msg[6] = (byte) (selectmode >> 16);
        msg[7] = (byte) (selectmode >> 8);
        msg[8] = (byte) selectmode;
        int netType = 2;
        FastPackageUtil.SEND_Common(this, type, msg, netType, 3000, callback, true,true);

    }

    /**
     * 发送模板号和小夜灯延时关闭时间
     */
    public void OPSendNightLightDelayCloseSetting(int teplateNum, long selectmode, IWifiMsgCallback callback) {
        // Builds the same nine-byte message under the same type as SEND_SAVETEMPLATE; only the log
        // prefix differs.
        LogUtils.print("2teplateNum:" + teplateNum + "    selectmode:" + selectmode);
        int type = 54853632;

        byte[] msg = new byte[4 + 1 + 4];//4个clssku的长度+模板值+手机需要的INTanmode长度
        msg[0] = (byte) (this.getClassSKU() >> 24);
        msg[1] = (byte) (this.getClassSKU() >> 16);
        msg[2] = (byte) (this.getClassSKU() >> 8);
        msg[3] = (byte) (this.getClassSKU() >> 0);
        msg[4] = (byte) teplateNum;
        msg[5] = (byte) (selectmode >> 24);
        msg[6] = (byte) (selectmode >> 16);
        msg[7] = (byte) (selectmode >> 8);
        msg[8] = (byte) selectmode;
        int netType = 2;
        FastPackageUtil.SEND_Common(this, type, msg, netType, 3000, callback, true,true);

    }

    /**
     * 查询
     */
    public void SEND_QUERYNIGHTLIGHTMODE(final IWifiMsgCallback callback) {
        // ProcessCommonMsg calls this for reply type 54919168, so that caller's callback is
        // answered by this query's reply.
        int type = 51314688;
        int netType = 2;
        FastPackageUtil.SEND_Common(this, type, null, netType, 3000, callback,true, true);

    }


    @Override
    public void ProcessQueryState(byte[] acceptdata, int trans, IWifiMsgCallback callback, boolean needRemoveTrans) {

        // Replies shorter than 124 bytes skip the state update but still reach the parent, and a
        // reply of exactly 124 bytes yields an empty state buffer that is then passed to
        // dealState.
        if (acceptdata != null && acceptdata.length >= 124) {
            byte[] bstate = new byte[acceptdata.length - 124];
            System.arraycopy(acceptdata, 124, bstate, 0, acceptdata.length - 124);
            // The state is replaced only when its content differs; dealState runs in either case.
            if (!Arrays.equals(this.getRawstate(), bstate)) {
                setRawstate(bstate);
            }

            LogUtils.print("长度=" + bstate.length + " 获取查询信息 " + ByteUtil.byteToHexStringNoBlank(bstate));
            dealState();
        }
        super.ProcessQueryState(acceptdata, trans, callback, needRemoveTrans);
    }

    private void dealState() {
        // When this check fails or byte 0 is nonzero, every mirrored field keeps its earlier
        // value.
        if (isDataLengthOK("处理上报或查询 getRawstate", getRawstate(), 100)) {
            if (getRawstate()[0] == 0) {
                // runMode, dynamicMode and selTemplate take the signed byte values at 56, 57 and
                // 58.
                runMode = getRawstate()[56];
                LogUtils.print("runMode:" + runMode);
                dynamicMode = getRawstate()[57];
                selTemplate = getRawstate()[58];
                // Template i, colour j sits at offset 59 + 6i + j, so the 36 values span 59 to 94;
                // template 2, colour 4 is at offset 75.
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 6; j++) {
                        // &0xff 防止byte转为int时出现负数
                        templateColor[i][j] = getRawstate()[i * 6 + 59 + j] & 0xff;
                    }
                }
                haveMusicFun = getRawstate()[95];
                LogUtils.print("haveMusicFun:" + haveMusicFun);

                //小夜灯时间
                if (getRawstate().length >= 100) {
                    // The four bytes at 96 to 99 are decoded by ByteUtil.byteToInt and widened to
                    // long.
                    nightMode = ByteUtil.byteToInt(this.getRawstate(), 96);
                    LogUtils.print("小夜灯时间:" + nightMode);
                }
            }
        }
    }


    @Override
    public void ProcessActiveReport(byte[] dataremove124) {
        // Any active report marks the device connected, even one identical to the current state.
        this.setIsConnect(true);


        // Only a changed report is stored, decoded and broadcast, so repeated identical reports
        // cause no broadcast.
        if (!Arrays.equals(dataremove124, this.getRawstate())) {
            this.setRawstate(dataremove124);
            dealState();
            BroadcastManger.BroadCast_ActiveReport(this);
        }

    }

    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptdata, int trans, IWifiMsgCallback callback) {
        // The parent handles every message first, and the cases below add to that handling.
        super.ProcessCommonMsg(msgtype, acceptdata, trans, callback);
        switch (msgtype) {
            // For these two reply types the transaction is removed and success reported only when
            // a callback was given; without one, RemoveItem is not called here.
            case 63242240:
            case 55181312:
                if (callback != null) {
                    TransManger.RemoveItem(trans);
                    callback.onSucess();
                }
                break;
            // Instead of completing the callback, this reply starts a new query that carries the
            // same callback, so the caller hears back only after that query's reply is processed.
            case 54919168:
                if (callback != null) {
                    SEND_QUERYNIGHTLIGHTMODE(callback);
                }
                break;
        }

    }
}
