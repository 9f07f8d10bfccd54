/*
 * SEND_IRSIG and SEND_SIG send without a callback. SEND_QURYREMOTEID, SEND_ADDKEY (by name) and
 * SEND_CHANGEKEY (by byte index) report through one.
 */
package sdk.methodfactory.imethod;

import sdk.callback.IWifiMsgCallback;

public interface IRF_IRDevice {
    void SEND_IRSIG(byte[] sig);

    void SEND_QURYREMOTEID(IWifiMsgCallback callback);

    void SEND_ADDKEY(String name, IWifiMsgCallback callback);

    void SEND_CHANGEKEY(byte index, IWifiMsgCallback callback);

    void SEND_SIG(byte index);
}
