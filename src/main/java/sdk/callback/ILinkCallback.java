/*
 * Adds an int-coded onMessage hook to the IWifiMsgCallback result callbacks.
 */
package sdk.callback;

public interface ILinkCallback extends IWifiMsgCallback {
    void onMessage(int code);
}
