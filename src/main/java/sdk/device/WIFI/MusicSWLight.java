/*
 * Builds and sends the music, sleep-plan and wake-alarm commands for this light, and stores what
 * comes back. Each SEND_ method packs a byte payload and passes it to FastPackageUtil.SEND_Common
 * with a message type whose high byte is 9 and whose second byte picks the command. Replies come
 * back through ProcessCommonMsg, which fills the shared state: the song list, the sleep and wake
 * settings, and isSWing. The song list is cleared by SEND_REFRESHMUSICLIST and filled by addMusic
 * from replies, so both take the lock on this instance.
 */
package sdk.device.WIFI;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.IMusicSWLight;
import sdk.methodfactory.imethod.IShowOpenClose;
import sdk.model.SleepPara;
import sdk.model.WakeUpTimerPara;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;
import sdk.util.FastPackageUtil;
import sdk.util.PackageAnalyzeUtil;

public class MusicSWLight extends CommonWifiLight implements IMusicSWLight, IShowOpenClose
{

    /**
     * Filled only by addMusic from type-6 replies and emptied by SEND_REFRESHMUSICLIST, both while
     * holding the lock on this instance. setMusicList replaces the list object itself, so later
     * clears and adds act on the caller's list.
     */
    protected List<String> musicList;
    /**
     * Replaced whenever a type-2 reply is parsed in ProcessCommonMsg, together with wakePara,
     * which then always holds three entries.
     */
    protected SleepPara sleepPara;
    protected WakeUpTimerPara[] wakePara;

    public MusicSWLight()
    {
        musicList = new ArrayList<String>();
    }

    public void setSleepPara(SleepPara slp)
    {
        sleepPara = slp;
    }

    public SleepPara getSleepPara()
    {
        return sleepPara;
    }

    public void setWakePara(WakeUpTimerPara[] wake)
    {
        wakePara = wake;
    }

    public WakeUpTimerPara[] getWakePara()
    {
        return wakePara;
    }

    public List<String> getMusicList()
    {
        return musicList;
    }

    public void setMusicList(List<String> mlist)
    {
        musicList = mlist;
    }

    ////////////////////////////////////////////发送和响应包打包
    @Override
    public void SEND_QUERYFUNCOPT(final IWifiMsgCallback call)
    {
        // The type is the command in the second byte over the high byte 9. Here it is 0x09010000;
        // the other senders only change the second byte, for example 5 gives 0x09050000.
        int type = (9 << 24) + (1 << 16);
        FastPackageUtil.SEND_Common(this, type, null, 2, 6000, call, true, true);//初始化时间长一些
    }

    //刷新音乐列表
    @Override
    public void SEND_REFRESHMUSICLIST(final IWifiMsgCallback call)
    {

        // The list is emptied before the request goes out, so names from earlier refreshes are
        // dropped. The lock matches the synchronized addMusic, which reply handling may run on
        // another thread.
        synchronized (this)
        {
            musicList.clear();
        }
        final int type = (9 << 24) + (5 << 16);

        //多媒体灯
        if (this instanceof WifiSpeakerLight_1003)
        {
            // No callback is passed here, so ProcessCommonMsg reports nothing for each reply
            // packet. The caller's result comes only from the thread below.
            FastPackageUtil.SEND_Common(this, type, null, 1, 3000, null, true, true);//多包传输
            if (call != null)
            {
                new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            // A fixed 10-second wait lets the reply packets arrive. If the thread
                            // is interrupted, the stack trace is printed and the list is checked
                            // at once.
                            Thread.sleep(10000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        boolean hasMusic;
                        // Success means that at least one song name was added during the wait, and
                        // timeout means none was. This is the same lock addMusic uses, so the size
                        // read is consistent.
                        synchronized (MusicSWLight.this)
                        {
                            hasMusic = musicList.size() > 0;
                        }
                        if (hasMusic)
                        {
                            call.onSucess();
                        }
                        else
                        {
                            call.onTimeout();
                        }
                    }
                }.start();
            }
        }
        else
        {
            FastPackageUtil.SEND_Common(this, type, null, 1, 3000, call, true, true);//普通设备
        }
    }

    //点播音乐
    @Override
    public void SEND_PLAYMP3FILE(byte opType, byte loopFlag, String musicname)
    {
        // The layout is opType at offset 0, loopFlag at offset 1, then up to 64 name bytes at
        // offsets 2 to 65, padded with zeros.
        byte[] msg = new byte[66];
        byte[] name = ByteUtil.StringTobyte(musicname);
        msg[0] = opType;
        msg[1] = loopFlag;
        // The bound i + 2 < 66 truncates long names. A 70-byte name copies only its first 64
        // bytes, and a 10-byte name leaves offsets 12 to 65 at zero.
        for (int i = 0; i < name.length && i + 2 < msg.length; i++)
        {
            msg[i + 2] = name[i];
        }
        int type = (9 << 24) + (7 << 16);
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
    }

    //定时器/睡眠计划设置
    @Override
    public void SEND_SETFUNCOPT(SleepPara sleepPara, WakeUpTimerPara[] wakeUpTimerPara, IWifiMsgCallback callback)
    {
        // 194 bytes are 41 bytes of sleep plan at offsets 0 to 40 and 153 bytes for three wake
        // alarms (3 × 51) at offsets 41 to 193. A null argument leaves its part as zeros.
        byte[] msg = new byte[194];
        byte[] msg1 = getSleepParaPacket(sleepPara);
        byte[] msg2 = getWakeUpTimerParaPacket(wakeUpTimerPara);
        int i;
        for (i = 0; i < 41; i++)
        {
            msg[i] = msg1[i];
        }
        for (i = 0; i < 153; i++)
        {
            msg[i + 41] = msg2[i];
        }
        int type = (9 << 24) + (3 << 16);
        FastPackageUtil.SEND_Common(this, type, msg, 2, 5000, callback, true, true);
    }

    //点播选中音乐在播放期间的音量和均衡调节
    @Override
    public void SEND_PLAYMP3CONTROL(byte volume, short lowChannelVal, short midChannelVal, short highChannelVal)
    {
        // The seven bytes are the volume, then the low, middle and high values as two bytes each,
        // in the order that ByteUtil.shortToByte returns them.
        byte[] msg = {volume, ByteUtil.shortToByte(lowChannelVal)[0], ByteUtil.shortToByte(lowChannelVal)[1], ByteUtil.shortToByte(midChannelVal)[0], ByteUtil.shortToByte(midChannelVal)[1], ByteUtil.shortToByte(highChannelVal)[0], ByteUtil.shortToByte(highChannelVal)[1]};
        int type = (9 << 24) + (9 << 16);
        FastPackageUtil.SEND_Common(this, type, msg, 2, 3000, null, true, true);
    }

    //睡眠按钮
    @Override
    public void SEND_SLEEPBUTTON()
    {
        int type = (9 << 24) + (11 << 16);
        FastPackageUtil.SEND_Common(this, type, null, 2, 3000, null, true, true);
    }

    //查询是否自发光，用于控制界面的启动/睡眠一键的显示与否
    @Override
    public void SEND_QUERYSWSTATE(IWifiMsgCallback call)
    {
        FastPackageUtil.SEND_Common(this, (9 << 24) + (13 << 16), null, 2, 3000, call, true, true);
    }

    //将查询到的一个个名字加到musicList
    //名字的分隔符为";"
    public synchronized void addMusic(String names)
    {
        // String.split drops empty strings at the end, so "a;b;" gives two names, but "a;;b" keeps
        // an empty name in the middle. names must not be null.
        String[] nameArray = names.split(";");
        for (int i = 0, k = nameArray.length; i < k; i++)
        {
            String name = nameArray[i];
            boolean isSameMusic = false;
            int length = musicList.size();
            if (length <= 0)
            {
                isSameMusic = false;
            }
            else
            {
                // The list is checked again after each add, so repeats within one call are also
                // skipped. For example, "a;b;a" on an empty list gives [a, b].
                for (int j = 0; j < length; j++)
                {
                    String musicName = musicList.get(j);
                    if (musicName.equals(name))
                    {
                        isSameMusic = true;
                    }
                }
            }

            if (!isSameMusic)
            {
                musicList.add(name);
            }
        }
    }

    //根据睡眠计划结构体将其打包成字节流的形式
    private byte[] getSleepParaPacket(SleepPara sleepPara)
    {
        // The layout is a flag at offset 0, the run time at 1 to 2, the from and to values at 3
        // and 4, music file bytes from 5, the volume run time at 37 to 38, and the volume from and
        // to at 39 and 40. A null plan returns 41 zero bytes.
        byte[] mFunCopt = new byte[41];
        if (sleepPara != null)
        {
            int index = 0;
            mFunCopt[index] = sleepPara.ucLumiFlag;
            byte[] mRunTime = ByteUtil.shortToByte(sleepPara.ucLumiRunTime);
            mFunCopt[1] = mRunTime[0];
            mFunCopt[2] = mRunTime[1];
            mFunCopt[3] = (byte) sleepPara.ucLumiFrom;
            mFunCopt[4] = (byte) sleepPara.ucLumiTo;
            index += 5;
            // The music file bytes start at offset 5 and must fit in the 32 bytes before offset
            // 37, because offsets 37 to 40 are written after them.
            for (int i = 0; i < sleepPara.ucMusicFile.length; i++)
            {
                mFunCopt[index] = sleepPara.ucMusicFile[i];
                index++;
            }
            mFunCopt[37] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime)[0];
            mFunCopt[38] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime)[1];
            mFunCopt[39] = sleepPara.ucVolumeFrom;
            mFunCopt[40] = sleepPara.ucVolumeTo;
        }
        return mFunCopt;
    }

    //将睡眠计划结构体从偏移index处打包到字节流中
    private void setSleepParaPacket(byte[] mFunCopt, int index, SleepPara sleepPara)
    {
        // It writes offsets index to index + 40, which is 41 bytes, with the same layout as
        // getSleepParaPacket. Nothing is written when the plan is null or the bounds check fails,
        // so those bytes stay zero.
        int size = 40;
        if (sleepPara != null && mFunCopt.length >= index + size)
        {
            mFunCopt[index] = sleepPara.ucLumiFlag;
            byte[] mRunTime = ByteUtil.shortToByte(sleepPara.ucLumiRunTime);
            mFunCopt[index + 1] = mRunTime[0];
            mFunCopt[index + 2] = mRunTime[1];
            mFunCopt[index + 3] = (byte) sleepPara.ucLumiFrom;
            mFunCopt[index + 4] = (byte) sleepPara.ucLumiTo;
            int packetOffset = index + 5;
            for (int i = 0; i < sleepPara.ucMusicFile.length; i++)
            {
                mFunCopt[packetOffset] = sleepPara.ucMusicFile[i];
                packetOffset++;
            }
            mFunCopt[index + 37] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime)[0];
            mFunCopt[index + 38] = ByteUtil.shortToByte(sleepPara.ucVolumeRunTime)[1];
            mFunCopt[index + 39] = sleepPara.ucVolumeFrom;
            mFunCopt[index + 40] = sleepPara.ucVolumeTo;
        }
    }

    //起床闹钟结构体打包成字节流的形式
    private byte[] getWakeUpTimerParaPacket(WakeUpTimerPara[] wakeUpTimerPara)
    {
        // Each alarm block is 51 bytes: 10 bytes of time, flag and seven day flags, then a 41-byte
        // sleep plan. For i = 2 the block starts at 102 and its sleep plan covers 112 to 152, the
        // last byte of the 153-byte array.
        int size = 51;
        byte[] mFunCopt = new byte[size * 3];
        if (wakeUpTimerPara != null)
        {
            for (int i = 0; i < 3; i++)
            {
                int index = i * size;
                // A non-null array must hold at least three entries, each non-null, with
                // ucTimerFlag holding at least seven bytes.
                mFunCopt[index] = wakeUpTimerPara[i].ucHour;
                mFunCopt[index + 1] = wakeUpTimerPara[i].ucMin;
                mFunCopt[index + 2] = wakeUpTimerPara[i].disble;
                mFunCopt[index + 3] = wakeUpTimerPara[i].ucTimerFlag[0];
                mFunCopt[index + 4] = wakeUpTimerPara[i].ucTimerFlag[1];
                mFunCopt[index + 5] = wakeUpTimerPara[i].ucTimerFlag[2];
                mFunCopt[index + 6] = wakeUpTimerPara[i].ucTimerFlag[3];
                mFunCopt[index + 7] = wakeUpTimerPara[i].ucTimerFlag[4];
                mFunCopt[index + 8] = wakeUpTimerPara[i].ucTimerFlag[5];
                mFunCopt[index + 9] = wakeUpTimerPara[i].ucTimerFlag[6];
                setSleepParaPacket(mFunCopt, index + 10, wakeUpTimerPara[i].sleepPara);
            }
        }
        return mFunCopt;
    }

    ////////////////////////////////////////////数据响应
    @Override
    public void ProcessCommonMsg(int msgtype, byte[] acceptData, int transNum, IWifiMsgCallback call)
    {
        switch (msgtype)
        {
            //查询功能设置返回 睡眠和起床计划
            case ((9 << 24) + (2 << 16)):
                // The sleep plan is read at offset 125, and the three alarms at 166, 217 and 268.
                // 166 is 125 + 41, right after the plan, and each alarm block is 51 bytes.
                SleepPara sp = PackageAnalyzeUtil.getSleepParaFromAcceptData(acceptData, 125);
                WakeUpTimerPara[] wakeUpTimerPara = new WakeUpTimerPara[3];
                for (int i = 0; i < 3; i++)
                {
                    wakeUpTimerPara[i] = PackageAnalyzeUtil.getWakeUpTimerParaFromAcceptData(acceptData, 166 + i * 51);
                    setSleepPara(sp);
                    setWakePara(wakeUpTimerPara);
                }
                break;
            //查询歌曲列表
            case ((9 << 24) + (6 << 16)):
                String musicName = PackageAnalyzeUtil.getListMp3FileFromAcceptData(acceptData);
                addMusic(musicName);
                break;
            case ((9 << 24) + (14 << 16)):
                isSWing = PackageAnalyzeUtil.getisSWingFromAcceptData(acceptData);
                break;

            default:
                break;
        }

        // This runs for every msgtype, including ones not handled above: when a callback is given,
        // the transaction is removed and success is reported.
        if (call != null)
        {
            TransManger.RemoveItem(transNum);
            call.onSucess();
        }
    }

    /**
     * Set from type-14 replies, which follow a SEND_QUERYSWSTATE request; it stays 0 until such a
     * reply arrives.
     */
    public byte isSWing = 0;
}
