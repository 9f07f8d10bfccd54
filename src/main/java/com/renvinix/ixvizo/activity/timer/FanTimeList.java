/*
 * Manages the timer list of a fan device through its IFanTimer interface. The add button asks the
 * device whether another timer fits, and either warns with a red one-button dialog or opens
 * TimerEdit with request code TimerEdit.REQ_CODE. The rows come straight from getFANTimerInfo.
 * Query, set, delete, add and update each wrap one device call in sendSynchCmd under its own
 * PageCallBack tag, and are skipped for a device that does not implement IFanTimer. Delete, add
 * and update show a change dialog and close the screen if the device times out or fails.
 */
package com.renvinix.ixvizo.activity.timer;

import android.content.Intent;
import android.view.View;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.dialog.helper.SingleButtonRed;

import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.IFanTimer;
import sdk.model.Timer_Info;

public class FanTimeList extends TimingList {

    @Override
    public void initEvent() {
        super.initEvent();
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device decides whether there is room; the check runs on each click.
                if (!((IFanTimer) baseDevice).isFANcanAdd()) {
                    new SingleButtonRed(FanTimeList.this, R.string.timer_dialog_toomanytimer).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("mac", mac);
                    intent.setClass(FanTimeList.this, TimerEdit.class);
                    startActivityForResult(intent, TimerEdit.REQ_CODE);
                }
            }
        });
    }

    @Override
    protected List<Timer_Info> getDataSource() {
        // The list is taken from the device on every call, with no copy kept here.
        return ((IFanTimer) baseDevice).getFANTimerInfo();
    }

    @Override
    protected void queryTimer() {
        // For a device without IFanTimer the query is never sent and no callback arrives.
        if (baseDevice instanceof IFanTimer) {
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((IFanTimer) baseDevice).SEND_FAN_QUERYTIMER(callback);
                }
            }, PageCallBack.QUERY_TIMERS, false);
        }
    }

    @Override
    protected void sendTimer() {
        if (baseDevice instanceof IFanTimer) {
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((IFanTimer) baseDevice).SEND_FAN_SETTIMER(callback);
                }
            }, PageCallBack.SET_TIMERS, true);
        }
    }

    @Override
    protected void deleteTimer(final int position) {
        if (baseDevice instanceof IFanTimer) {
            DialogTxt deleteTimerTxt = new DialogTxt(R.string.timer_dialog_change
                    , R.string.timer_dialog_changetimeout, R.string.timer_dialog_changetimeout);
            // A timeout or failure closes the screen rather than leaving a list that may no longer
            // match the device.
            deleteTimerTxt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
                @Override
                public void onTimeout() {
                    FanTimeList.this.finish();
                }
            });
            deleteTimerTxt.setFailEvent(new DialogTxt.FailEvent() {
                @Override
                public void onFail(int tag) {
                    FanTimeList.this.finish();
                }

            });
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((IFanTimer) baseDevice).removeFANTimer(position, callback);
                }
            }, PageCallBack.DELETE_TIMERS, true, deleteTimerTxt);
        }
    }

    @Override
    protected void addTimer(final Timer_Info t) {
        if (baseDevice instanceof IFanTimer) {
            DialogTxt addTimerTxt = new DialogTxt(R.string.timer_dialog_change
                    , R.string.timer_dialog_changetimeout, R.string.timer_dialog_changetimeout);
            addTimerTxt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
                @Override
                public void onTimeout() {
                    FanTimeList.this.finish();
                }
            });
            addTimerTxt.setFailEvent(new DialogTxt.FailEvent() {
                @Override
                public void onFail(int tag) {
                    FanTimeList.this.finish();
                }

            });
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((IFanTimer) baseDevice).addFANTimer(t, callback);
                }
            }, PageCallBack.ADD_TIMERS, true, addTimerTxt);
        }
    }

    @Override
    protected void updateTimer(final int position, final Timer_Info t) {
        if (baseDevice instanceof IFanTimer) {
            DialogTxt updateTxt = new DialogTxt(R.string.timer_dialog_change
                    , R.string.timer_dialog_changetimeout, R.string.timer_dialog_changetimeout);
            updateTxt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
                @Override
                public void onTimeout() {
                    FanTimeList.this.finish();
                }
            });
            updateTxt.setFailEvent(new DialogTxt.FailEvent() {
                @Override
                public void onFail(int tag) {
                    FanTimeList.this.finish();
                }

            });
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((IFanTimer) baseDevice).editFANTimer(position, t, callback);
                }
            }, PageCallBack.EDIT_TIMERS, true, updateTxt);
        }
    }
}
