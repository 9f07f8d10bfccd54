/*
 * Declares music-lamp commands: play an MP3 file, control playback and volume, and refresh the
 * music list. It also covers reading and writing function options such as sleep and wake-up
 * timers, querying switch state, and triggering sleep.
 */
package com.sdk.opple.wifi.imethod;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.model.SleepPara;
import com.sdk.opple.wifi.model.WakeUpTimerPara;

public interface IMusicSWLight {
    void SEND_PLAYMP3FILE(byte flag, byte folderNo, String filename);

    // 第一字节控制命令
    void SEND_PLAYMP3CONTROL(byte control, short volume, short volumeAdj, short EQSet);

    // 刷新音乐列表
    void SEND_REFRESHMUSICLIST(IWifiMsgCallback wifiCallback);

    // 读取定时器信息
    void SEND_QUERYFUNCOPT(IWifiMsgCallback wifiCallback);

    // 写入定时器信息

    void SEND_SETFUNCOPT(SleepPara sleepPara, WakeUpTimerPara[] wakeUpTimerPara, IWifiMsgCallback wifiCallback);

    // 读取开关状态
    void SEND_QUERYSWSTATE(IWifiMsgCallback wifiCallback);

    // 触发休眠
    void SEND_SLEEPBUTTON();
}
