/*
 * Declares a single command that sends a delay time for this lamp type.
 */
package com.sdk.opple.wifi.imethod;

public interface IShuiLianLight {
    /**
     * 水连灯延时时间发送
     */
    void SEND_DELAYTIME(int delayTime);
}
