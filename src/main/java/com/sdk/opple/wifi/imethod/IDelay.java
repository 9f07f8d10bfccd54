/*
 * Declares delayed-switch control, with commands to set a delay action, disable the delay, and
 * start or stop a delay. The getters and setters hold the disable flag, start time, delay time and
 * switch state that those commands use.
 */
package com.sdk.opple.wifi.imethod;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;

public interface IDelay {
    void SEND_DELAYACTION(int useDelay, int playload);

    void SEND_DELAY_DISABLE(byte delayDisable, IWifiMsgCallback wifiCallback);

    void SEND_START_DELAY(int starttime, int delaytime, IWifiMsgCallback wifiCallback);

    void SEND_STOP_DELAY(IWifiMsgCallback wifiCallback);

    byte getDisable_delay();

    void setDisable_delay(byte disable_delay);

    int getStarttime();

    void setStarttime(int starttime);

    int getDelaytime();

    void setDelaytime(int delaytime);

    int getSwitchstate();

    void setSwitchstate(int switchstate);
}
