/*
 * Declares device timer handling: check whether another timer may be added, query timers, and add,
 * edit or remove one by position. SEND_SETTIMER writes the timers out, and the getter and setter
 * hold the Timer_Info list.
 */
package com.sdk.opple.wifi.imethod;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.model.Timer_Info;

import java.util.List;

public interface ITimer {
    // 判断能够向云端添加定时
    boolean iscanAdd();

    // 读取定时器信息
    void SEND_QUERYTIMER(IWifiMsgCallback wifiCallback);

    // 添加定时器
    void addTimer(Timer_Info editTimerInfo, IWifiMsgCallback wifiCallback);

    // 调整定时器
    void editTimer(int position, Timer_Info timer_info, IWifiMsgCallback wifiCallback);

    // 定时删除
    void removeTimer(int position, IWifiMsgCallback wifiCallback);

    // 写入定时信息
    void SEND_SETTIMER(IWifiMsgCallback wifiCallback);

    List<Timer_Info> getTimerInfo();

    void setTimerInfo(List<Timer_Info> timerInfo);
}
