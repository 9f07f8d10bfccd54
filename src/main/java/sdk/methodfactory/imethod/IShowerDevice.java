/*
 * Declares shower device commands. Each on/off switch command and SEND_ANGLE takes a byte and
 * reports through a callback, while SEND_TEMPERATURE takes a short and no callback.
 */
package sdk.methodfactory.imethod;

import sdk.callback.IWifiMsgCallback;

public interface IShowerDevice {
    void SEND_BLOWER(byte onoff, IWifiMsgCallback callback);

    void SEND_WARMAIR1(byte onoff, IWifiMsgCallback callback);

    void SEND_WARMAIR2(byte onoff, IWifiMsgCallback callback);

    void SEND_AIRFRESH(byte onoff, IWifiMsgCallback callback);

    void SEND_LAMPSWITH(byte onoff, IWifiMsgCallback callback);

    void SEND_TEMPERATURE(short Temperature);

    void SEND_SUBSWITCH(byte onoff, IWifiMsgCallback callback);

    void SEND_ANGLE(byte angle, IWifiMsgCallback callback);
}
