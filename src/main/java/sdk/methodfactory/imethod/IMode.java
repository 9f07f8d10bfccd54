/*
 * Declares one command that sends an integer mode and reports through a callback.
 */
package sdk.methodfactory.imethod;

import sdk.callback.IWifiMsgCallback;

public interface IMode {
    void SEND_MODE(int mode, IWifiMsgCallback callback);
}
