/*
 * Builds and parses the binary payloads for a music wake-up light on top of Light. Constants give
 * the request and response message-type codes and the fixed packet lengths. Public builders turn
 * parameters into payload byte arrays, and parsers read fields from a response buffer starting at
 * offset 0x7D (125). The settings payload is one 41-byte SleepPara block followed by three 51-byte
 * WakeUpTimerPara blocks, each of which embeds its own SleepPara block; private helpers write and
 * read these blocks at given offsets so the builder and the parser share one layout. Each parser
 * first checks getDeviceOpCode and falls back to defaults when it is non-zero.
 */
package com.app.ixvizo.dao;

import com.app.ixvizo.model.TransData;
import com.app.ixvizo.util.ByteUtil;

/**
 * 音乐唤醒灯
 */
public class MusicWakeUpLight extends Light {

    /**
     * 定义参数
     * ----------------------------请求--------------------------------
     */
    //请求设备查询功能选项
    public static final int ULMSGTYPE_REQ_QUERYFUNCOPT = 0x09010000;
    //请求设备设置功能选项
    public static final int ULMSGTYPE_REQ_SETFUNCOPT = 0x09030000;
    //请求设备查询mp3音乐文件清单
    public static final int ULMSGTYPE_REQ_QUERYLISTMP3FILE = 0x09050000;
    //请求设备播放指定mp3音乐文件
    public static final int ULMSGTYPE_REQ_PLAYMP3FILE = 0x09070000;
    //请求设备控制音乐播放:
    public static final int ULMSGTYPE_REQ_PLAYMP3CONTROL = 0x09090000;
    //请求设备睡眠按钮操作:
    public static final int ULMSGTYPE_REQ_SLEEPBUTTON = 0x090B0000;
    //请求设备查询状态:
    public static final int ULMSGTYPE_REQ_QUERYSTATE = 0x090D0000;

    /**
     * -----------------------------响应-------------------------------
     */
    //响应设备查询功能选项
    public static final int ULMSGTYPE_RES_QUERYFUNCOPT = 0x09020000;
    //响应设备设置功能选项
    public static final int ULMSGTYPE_RES_SETFUNCOPT = 0x09040000;
    //响应设备查询mp3音乐文件清单
    public static final int ULMSGTYPE_RES_QUERYLISTMP3FILE = 0x09060000;
    //响应设备播放指定mp3音乐文件
    public static final int ULMSGTYPE_RES_PLAYMP3FILE = 0x09080000;
    //响应设备控制音乐播放:
    public static final int ULMSGTYPE_RES_PLAYMP3CONTROL = 0x090A0000;
    //响应设备睡眠按钮操作:
    public static final int ULMSGTYPE_RES_SLEEPBUTTON = 0x090C0000;
    //响应设备查询状态:
    public static final int ULMSGTYPE_RES_QUERYSATE = 0x090E0000;

    /**
     * 各指令固定长度
     */
    public static final int LENGTH_TRANSDATA_QUERYFUNCOPT = 124;
    /**
     * Commands without a payload use 124; the others add the payload size their builder produces:
     * 318 = 124 + 194 from setFunCoptPacket, 190 = 124 + 66 from setPlayMp3FilePacket, and 131 =
     * 124 + 7 from setPlayMp3ControlPacket.
     */
    public static final int LENGTH_TRANSDATA_SETFUNCOPT = 318;
    public static final int LENGTH_TRANSDATA_QUERYLISTMP3FILE = 124;
    public static final int LENGTH_TRANSDATA_PLAYMP3FILE = 190;
    public static final int LENGTH_TRANSDATA_PLAYMP3CONTROL = 131;
    public static final int LENGTH_TRANSDATA_SLEEPBUTTON = 124;
    public static final int LENGTH_TRANSDATA_QUERYSATE = 124;

    /**
     * 其他参数
     */
    private SleepPara sleepPara;
    /**
     * Both fields are set only through the private constructor, so instances made with the public
     * constructors return null from both getters. A parsed instance always holds three timer
     * entries, which are null when the op code check fails.
     */
    private WakeUpTimerPara[] wakeUpTimerPara;

    public MusicWakeUpLight() {
        super();
    }

    public MusicWakeUpLight(TransData transData) {
        super(transData);
    }

    //---------------局部类---------------
    //睡眠参数
    public static class SleepPara {
        /**
         * Serialized as a 41-byte block: flag at +0, lumi run time at +1..+2, lumi from and to at
         * +3 and +4, music file at +5..+36, volume run time at +37..+38, and volume from and to at
         * +39 and +40.
         */
        private byte ucLumiFlag ;//渐亮开关
        private short ucLumiRunTime;//渐亮时长
        private short ucLumiFrom;//渐亮FROM
        private short ucLumiTo;//渐亮TO
        private byte[] ucMusicFile;//音乐文件名，包含结束符 32 个字节
        private short ucVolumeRunTime;//渐小声时长
        private byte ucVolumeFrom;//渐小声from
        private byte ucVolumeTo;//渐小声TO

        public SleepPara() {
            this.ucLumiFlag = 0;
            // Defaults are a run time of 0x3C (60) for both fades, lumi from 100 to 0, and volume
            // from 50 to 0.
            this.ucLumiRunTime = 0x3C;
            this.ucLumiFrom = 100;
            this.ucLumiTo = 0;
            // Holds only the terminator; the remaining bytes of the 32-byte slot stay zero because
            // the packet buffer starts zero-filled.
            this.ucMusicFile = "\0".getBytes();
            this.ucVolumeRunTime = 0x3c;
            this.ucVolumeFrom = 50;
            this.ucVolumeTo = 0;
        }

        /**
         * Stores the given array reference as it is; getSleepPara passes a 32-byte array read from
         * the response.
         */
        public SleepPara(byte ucLumiFlag, short ucLumiRunTime, short ucLumiFrom, short ucLumiTo, byte[] ucMusicFile, short ucVolumeRunTime, byte ucVolumeFrom, byte ucVolumeTo) {
            this.ucLumiFlag = ucLumiFlag;
            this.ucLumiRunTime = ucLumiRunTime;
            this.ucLumiFrom = ucLumiFrom;
            this.ucLumiTo = ucLumiTo;
            this.ucMusicFile = ucMusicFile;
            this.ucVolumeRunTime = ucVolumeRunTime;
            this.ucVolumeFrom = ucVolumeFrom;
            this.ucVolumeTo = ucVolumeTo;
        }

        public void setUcLumiFlag(byte ucLumiFlag) {
            this.ucLumiFlag = ucLumiFlag;
        }

        public void setUcLumiRunTime(short ucLumiRunTime) {
            this.ucLumiRunTime = ucLumiRunTime;
        }

        public void setUcLumiFrom(short ucLumiFrom) {
            this.ucLumiFrom = ucLumiFrom;
        }

        public void setUcLumiTo(short ucLumiTo) {
            this.ucLumiTo = ucLumiTo;
        }

        public void setUcMusicFile(byte[] ucMusicFile) {
            this.ucMusicFile = ucMusicFile;
        }

        public void setUcVolumeRunTime(short ucVolumeRunTime) {
            this.ucVolumeRunTime = ucVolumeRunTime;
        }

        public void setUcVolumeFrom(byte ucVolumeFrom) {
            this.ucVolumeFrom = ucVolumeFrom;
        }

        public void setUcVolumeTo(byte ucVolumeTo) {
            this.ucVolumeTo = ucVolumeTo;
        }
    }

    //唤醒定时参数
    public static class WakeUpTimerPara {
        /**
         * Serialized as a 51-byte block: hour, minute and second at +0..+2, the seven flag bytes
         * at +3..+9, then a 41-byte SleepPara block at +10.
         */
        private SleepPara sleepPara;//唤醒定时的睡眠参数,为空时不写入参数包
        private byte[] ucTimerFlag;//定时开关, 7 个字节
        private byte ucHour;//时
        private byte ucMin;//分
        private byte ucSec;//秒

        public WakeUpTimerPara() {
            // Defaults to 00:00:00 with all seven flags set to 1 and no sleep parameters, so the
            // packet builder leaves that timer's sleep block as zeros.
            this.ucTimerFlag = new byte[]{0x1, 0x1, 0x1, 0x1, 0x1, 0x1, 0x1};
            this.ucHour = 0;
            this.ucMin = 0;
            this.ucSec = 0;
        }

        public WakeUpTimerPara(SleepPara sleepPara, byte[] ucTimerFlag, byte ucHour, byte ucMin, byte ucSec) {
            this.sleepPara = sleepPara;
            this.ucTimerFlag = ucTimerFlag;
            this.ucHour = ucHour;
            this.ucMin = ucMin;
            this.ucSec = ucSec;
        }

        public SleepPara getSleepPara() {
            return sleepPara;
        }

        public void setSleepPara(SleepPara sleepPara) {
            this.sleepPara = sleepPara;
        }

        public byte[] getUcTimerFlag() {
            return ucTimerFlag;
        }

        public void setUcTimerFlag(byte[] ucTimerFlag) {
            this.ucTimerFlag = ucTimerFlag;
        }

        public byte getUcHour() {
            return ucHour;
        }

        public void setUcHour(byte ucHour) {
            this.ucHour = ucHour;
        }

        public byte getUcMin() {
            return ucMin;
        }

        public void setUcMin(byte ucMin) {
            this.ucMin = ucMin;
        }

        public byte getUcSec() {
            return ucSec;
        }

        public void setUcSec(byte ucSec) {
            this.ucSec = ucSec;
        }
    }

    /**
     * Used by getFunCoptFromAcceptData, so parsing settings returns a new object and leaves the
     * instance it is called on unchanged.
     */
    private MusicWakeUpLight(SleepPara sleepPara, WakeUpTimerPara[] wakeUpTimerPara) {
        this.sleepPara = sleepPara;
        this.wakeUpTimerPara = wakeUpTimerPara;
    }

    public SleepPara getSleepPara() {
        return sleepPara;
    }

    public WakeUpTimerPara[] getWakeUpTimerPara() {
        return wakeUpTimerPara;
    }

    /**
     * 设置音乐唤醒灯参数指令
     *
     * @param sleepPara      睡眠参数
     * @param wakeUpTimerPara 唤醒闹钟参数
     */
    public byte[] setFunCoptPacket(SleepPara sleepPara, WakeUpTimerPara[] wakeUpTimerPara) {
        // 194 is the 41-byte sleep block plus three 51-byte timer blocks (41 + 3 × 51), and the
        // timers start right after the sleep block at 37 + 4 = 41. A null argument leaves its
        // region all zero.
        byte[] mFunCopt = new byte[194];
        setSleepParaPacket(sleepPara, mFunCopt, 0);
        setWakeUpTimerParaPacket(wakeUpTimerPara, mFunCopt, 37 + 4);

        return mFunCopt;
    }

    /**
     * 设置播放mp3音乐文件参数指令
     *
     * @param opType   播放选项
     * @param loopFlag 循环选项
     * @param fileName 音乐名称
     */
    public byte[] setPlayMp3FilePacket(byte opType, byte loopFlag, byte[] fileName) {
        // Two option bytes are followed by a 64-byte name slot, and shorter names stay
        // zero-padded. A name longer than 64 bytes runs past the array and throws
        // ArrayIndexOutOfBoundsException.
        byte[] mPlayMp3File = new byte[66];
        mPlayMp3File[0] = opType;
        mPlayMp3File[1] = loopFlag;
        int k = 2;
        for (int i = 0; i < fileName.length; i++) {
            mPlayMp3File[k] = fileName[i];
            k++;
        }
        return mPlayMp3File;
    }

    /**
     * 设置控制音乐播放参数指令
     *
     * @param volume         音量
     * @param lowChannelVal  低通道增益
     * @param midChannelVal  中通道增益
     * @param highChannelVal 高通道增益
     */
    public byte[] setPlayMp3ControlPacket(byte volume, short lowChannelVal, short midChannelVal, short highChannelVal) {

        // Seven bytes: the volume, then each gain as the two bytes that shortToByte returns, in
        // low, mid, high order.
        byte[] mPlayMp3Control = {
                volume,
                ByteUtil.shortToByte(lowChannelVal,0)[0],
                ByteUtil.shortToByte(lowChannelVal,0)[1],
                ByteUtil.shortToByte(midChannelVal,0)[0],
                ByteUtil.shortToByte(midChannelVal,0)[1],
                ByteUtil.shortToByte(highChannelVal,0)[0],
                ByteUtil.shortToByte(highChannelVal,0)[1]
        };
        return mPlayMp3Control;
    }

    /**
     * 从响应包中获取音乐唤醒灯参数信息
     */
    public MusicWakeUpLight getFunCoptFromAcceptData(byte[] acceptData) {
        // When the op code is non-zero these defaults are returned: a default SleepPara and an
        // array of three nulls.
        SleepPara sleepPara = new SleepPara();
        WakeUpTimerPara[] wakeUpTimerPara = new WakeUpTimerPara[3];
        if (getDeviceOpCode(acceptData) == 0) {
            // The sleep block starts at 0x7D (125) and takes 41 bytes, so the first timer starts
            // at 0xA6 (166). Timer i sits at 166 + 51 × i, for example at 268 for the third timer.
            sleepPara = getSleepPara(acceptData, 0x7d);
            for (int i = 0; i < 3; i++) {
                wakeUpTimerPara[i] = getWakeUpTimerPara(acceptData, 0xA6 + 51 * i);
            }
        }
        return new MusicWakeUpLight(sleepPara, wakeUpTimerPara);
    }

    /**
     * 从响应包中获取Mp3音乐列表
     */
    public String getListMp3FileFromAcceptData(byte[] acceptData) {
        String mFileList = "";
        if (getDeviceOpCode(acceptData) == 0) {
            // The response holds a page count at 0x7D, the page number at 0x81 and a 256-byte list
            // at 0x85.
            int mFilePageNum = ByteUtil.byteToInt(acceptData, 0x7D);
            int mFilePageNo = ByteUtil.byteToInt(acceptData, 0x7D + 4);
            // The list is read only when the count is non-negative and the page number does not
            // exceed it. With a count of 3, page 2 reads the list, while page 4 returns the empty
            // string.
            if (mFilePageNum >= 0 && mFilePageNo <= mFilePageNum) {
                mFileList = ByteUtil.byteToString(acceptData, 0x7D + 8, 256);
            }
        }
        return mFileList;
    }

    /**
     * 从响应包中获取设备状态
     */
    public byte getDeviceStateFromAcceptData(byte[] acceptData) {
        byte mState = 0;
        if (getDeviceOpCode(acceptData) == 0) {
            // The state is the single byte at 125, the same 0x7D offset where the other parsers
            // start reading their fields.
            mState = acceptData[125];
        }
        return mState;
    }

    //---------------------------私有方法区------------------------------
    //Sleep 参数包
    private void setSleepParaPacket(SleepPara sleepPara, byte[] mFunCopt, int index) {
        // A null block is skipped and its 41 bytes stay zero; this is how a timer without sleep
        // parameters goes out.
        if (sleepPara == null) {
            return;
        }

        mFunCopt[index] = sleepPara.ucLumiFlag;

        byte[] mRunTime = ByteUtil.shortToByte(sleepPara.ucLumiRunTime, 0);
        mFunCopt[index + 1] = mRunTime[0];
        mFunCopt[index + 2] = mRunTime[1];

        // Only the low 8 bits of these short fields are written, so values 0 to 255 round-trip,
        // while 300 would be sent as 44.
        mFunCopt[index + 3] = (byte) sleepPara.ucLumiFrom;
        mFunCopt[index + 4] = (byte) sleepPara.ucLumiTo;

        // The name is copied byte by byte from +5 into a slot that spans +5..+36, and the loop
        // runs for the array's full length.
        int k = index + 5;
        for (int i = 0; i < sleepPara.ucMusicFile.length; i++) {
            mFunCopt[k] = sleepPara.ucMusicFile[i];
            k++;
        }

        // The volume run time occupies +37..+38, right after the 32-byte name slot, whatever the
        // actual name length.
        mFunCopt[index + 37] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime, 0)[0];
        mFunCopt[index + 38] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime, 0)[1];

        mFunCopt[index + 39] = sleepPara.ucVolumeFrom;
        mFunCopt[index + 40] = sleepPara.ucVolumeTo;
    }

    //唤醒定时参数包
    private void setWakeUpTimerParaPacket(WakeUpTimerPara[] wakeUpTimerPara, byte[] mFunCopt, int index) {
        if (wakeUpTimerPara == null) {
            return;
        }

        // Exactly three entries are written, so the array needs at least three non-null elements,
        // each with seven flag bytes. For i = 2 the block starts at 41 + 102 = 143 and its sleep
        // block at 153, ending at byte 193, the last byte of the 194-byte buffer.
        for (int i = 0; i < 3; i++) {
            int k = index + i * 51;
            mFunCopt[k] = wakeUpTimerPara[i].ucHour;
            mFunCopt[k + 1] = wakeUpTimerPara[i].ucMin;
            mFunCopt[k + 2] = wakeUpTimerPara[i].ucSec;
            mFunCopt[k + 3] = wakeUpTimerPara[i].ucTimerFlag[0];
            mFunCopt[k + 4] = wakeUpTimerPara[i].ucTimerFlag[1];
            mFunCopt[k + 5] = wakeUpTimerPara[i].ucTimerFlag[2];
            mFunCopt[k + 6] = wakeUpTimerPara[i].ucTimerFlag[3];
            mFunCopt[k + 7] = wakeUpTimerPara[i].ucTimerFlag[4];
            mFunCopt[k + 8] = wakeUpTimerPara[i].ucTimerFlag[5];
            mFunCopt[k + 9] = wakeUpTimerPara[i].ucTimerFlag[6];

            // The nested sleep parameters go after the 10 time and flag bytes, and a null
            // sleepPara leaves that region zero.
            setSleepParaPacket(wakeUpTimerPara[i].sleepPara, mFunCopt, k + 10);
        }
    }

    //Sleep 参数
    private SleepPara getSleepPara(byte[] acceptData, int index) {
        // Mirrors setSleepParaPacket by reading the same 41-byte layout from index, with the music
        // file as 32 bytes at +5 and the volume run time at +37.
        byte mUcLumiFlag = acceptData[index];
        short mUcLumiRunTime = ByteUtil.byteToShort(acceptData, index + 1);
        short mUcLumiFrom = ByteUtil.byteToByte(acceptData, index + 3);
        short mUcLumiTo = ByteUtil.byteToByte(acceptData, index + 4);
        byte[] mUcMusicFile = ByteUtil.byteToByteArray(acceptData, index + 5, 32);
        short mUcVolumeRunTime = ByteUtil.byteToShort(acceptData, index + 5 + 32);
        byte mUcVolumeFrom = acceptData[index + 39];
        byte mUcVolumeTo = acceptData[index + 40];
        return new SleepPara(mUcLumiFlag, mUcLumiRunTime, mUcLumiFrom, mUcLumiTo, mUcMusicFile, mUcVolumeRunTime, mUcVolumeFrom, mUcVolumeTo);
    }

    //唤醒定时参数
    private WakeUpTimerPara getWakeUpTimerPara(byte[] acceptData, int index) {
        // Reads the 51-byte timer block: three time bytes, seven flag bytes at +3, and the nested
        // sleep block at +10.
        byte mUcHour = acceptData[index];
        byte mUcMin = acceptData[index + 1];
        byte mUcSec = acceptData[index + 2];
        byte[] mUcTimerFlag = ByteUtil.byteToByteArray(acceptData, index + 3, 7);
        SleepPara mSleepPara = getSleepPara(acceptData, index + 3 + 7);
        return new WakeUpTimerPara(mSleepPara, mUcTimerFlag, mUcHour, mUcMin, mUcSec);
    }
}
