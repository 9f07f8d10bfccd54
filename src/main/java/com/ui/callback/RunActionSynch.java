/*
 * Command body run off the UI thread that reports through the given callback; a thrown exception
 * becomes EXCEPTION.
 */
package com.ui.callback;

import sdk.callback.IWifiMsgCallback;

public interface RunActionSynch {
    void run(IWifiMsgCallback smCallBack) throws Exception;
}
