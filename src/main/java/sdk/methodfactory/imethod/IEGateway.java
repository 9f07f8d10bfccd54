/*
 * Declares gateway commands. SEND_IRSIG takes raw signal bytes and no callback, while SEND_RECIR,
 * SEND_QURYUDDEVICE and SEND_ADDDEVICE (index, MAC, name) report through a callback.
 */
package sdk.methodfactory.imethod;

import sdk.callback.IWifiMsgCallback;

public interface IEGateway {
    void SEND_IRSIG(byte[] sig);

    void SEND_RECIR(IWifiMsgCallback callback);

    void SEND_QURYUDDEVICE(IWifiMsgCallback callback);

    void SEND_ADDDEVICE(short index, String mac, String name, IWifiMsgCallback callback);
}
