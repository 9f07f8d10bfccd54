/*
 * Declares mode control, with a stored current mode, a send command with callback, and a save
 * command.
 */
package com.sdk.opple.wifi.imethod;

import com.sdk.opple.wifi.callback.IWifiMsgCallback;

public interface IMode {
    int getCurrent_mode();

    void setCurrent_mode(int current_mode);

    void SEND_MODE(int mode, IWifiMsgCallback wifiCallback);

    void SEND_SAVE_MODE(int mode);
}
