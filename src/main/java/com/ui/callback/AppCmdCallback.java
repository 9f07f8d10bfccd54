/*
 * Contract a screen implements to send commands through the sendSynchCmd overloads and to get
 * their outcome, which CmdMsgCallback delivers on the UI thread as cmdCallBack, onTimeout or
 * onFail.
 */
package com.ui.callback;

import android.os.Bundle;

public interface AppCmdCallback {

    void cmdCallBack(int tag, Bundle bundle);

    void onTimeout(int cmdEnum);

    void onFail(int cmdEnum, Bundle b);

    void sendSynchCmd(RunActionSynch action, int tag);

    void sendSynchCmd(RunActionSynch action, int tag, boolean isShowLoading);

    void sendSynchCmd(RunActionSynch action, int tag, boolean isShowLoading, boolean isErrorBack);

    void sendSynchCmd(RunActionSynch action, int tag, boolean isShowLoading, DialogTxt txt, boolean isErrorBack, Bundle b);
}
