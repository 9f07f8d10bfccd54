/*
 * Shows a device's timers, keeps them current, and sends the user's changes to the device.
 * getDataSource reads the device's timer slots, and refreshTimers copies only the non-empty ones
 * into timersList, which backs the adapter. dataIndex maps a shown row back to its slot. Adds and
 * edits go through TimerEdit and onActivityResult, while deletes and on/off toggles come from the
 * adapter; each change is sent with sendSynchCmd under a PageCallBack tag, and success reruns
 * listRefresh. While the screen is started, a Repeater queries the device, and edit mode, toggled
 * by the title button, is reset on every refresh.
 */
package com.renvinix.ixvizo.activity.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.callback.PageCallBack;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.ixvizo.adapter.BaseTimeAdapter;
import com.renvinix.ixvizo.adapter.TimerAdapterV2;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.util.Repeater;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.methodfactory.imethod.ITimer;
import sdk.model.Timer_Info;

public class TimingList extends BaseActivityIxvizo {

    protected Button addBtn;
    protected ListView mListView;
    protected Button rightBtn;
    protected BaseTimeAdapter timerAdapter;
    private List<Timer_Info> timersList;
    /**
     * True while rows are shown in edit mode. changeMode brings the buttons and the adapter in
     * line with it.
     */
    protected boolean isEditTimeStauts = false;
    private SwipeRefreshLayout pullRefreshLayout;

    /**
     * Uses a period of 60 * 1000 = 60000 ms, one minute. The action queries only once the list
     * view and the adapter exist.
     */
    private final Repeater mRepeater = new Repeater(60 * 1000) {
        @Override
        public void repeateAction() {
            if (mListView != null && timerAdapter != null) {
                queryTimer();
            }
        }
    };


    @Override
    public void initView() {
        setContentView(R.layout.timer_list);
        pullRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe);
        pullRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        mListView = (ListView) findViewById(R.id.lgt_timer_list);
        addBtn = findButtonById(R.id.configure_network_next_step_btn);

    }

    @Override
    public void initTitleBar() {
        if (baseDevice != null) {
            setTitle(baseDevice.getAucDesc());
        }
        setLeftButtonDefaultClick();

        /**
         * 编辑按钮
         */
        setRightButtonClick(getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling is ignored while no timer is shown.
                if (timersList.size() > 0) {
                    isEditTimeStauts = !isEditTimeStauts;
                    changeMode();
                }
            }
        });
        // The title's right button is the first child of the right_btn layout. changeMode and
        // hiddenEdit change its text and visibility.
        rightBtn = (Button) ((LinearLayout) getTitleBar().findViewById(R.id.right_btn)).getChildAt(0);
    }

    @Override
    public void initEvent() {
        pullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryTimer();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When iscanAdd returns false, only the too-many-timers dialog appears.
                if (!((ITimer) baseDevice).iscanAdd()) {
                    new SingleButtonRed(TimingList.this, R.string.timer_dialog_toomanytimer).show();
                } else {
                    // No "pos" extra is sent, so TimerEdit returns pos -1 and onActivityResult
                    // adds a new timer. No "model" extra is sent either.
                    Intent intent = new Intent();
                    intent.putExtra("mac", mac);
                    intent.setClass(TimingList.this, TimerEdit.class);
                    startActivityForResult(intent, TimerEdit.REQ_CODE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the cached data at once, and the repeater then queries the device.
        listRefresh();
        mRepeater.resumeWithDelay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRepeater.pause();
    }

    private void hiddenEdit() {
        // The edit button is visible only while at least one timer is shown.
        if (null != timersList && !timersList.isEmpty()) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 取数据源
     */
    protected List<Timer_Info> getDataSource() {
        // Returns every slot of the device, empty ones included. Rows of timersList map into this
        // list only through dataIndex.
        return ((ITimer) baseDevice).getTimerInfo();
    }

    /**
     * 刷新定时列表
     */
    protected void refreshTimers() {
        List<Timer_Info> timers = getDataSource();
        // timersList is cleared rather than replaced, because the adapter holds this same list
        // instance.
        if (timersList == null) {
            timersList = new ArrayList<Timer_Info>();
        } else {
            timersList.clear();
        }

        if (timers != null) {
            for (int i = 0; i < timers.size(); i++) {
                // A slot whose getTotalTimerInfo sum is 0 is empty and is not shown.
                if (getTotalTimerInfo(timers.get(i)) > 0)
                    timersList.add(timers.get(i));
            }

            // Installs the edit button again when rightBtn is still null; the clicked view then
            // becomes rightBtn.
            if (timersList.size() > 0 && rightBtn == null) {
                setRightButtonClick(getString(R.string.edit), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightBtn == null) {
                            rightBtn = (Button) view;
                        }
                        if (timersList.size() > 0) {
                            isEditTimeStauts = !isEditTimeStauts;
                            changeMode();
                        }
                    }
                });
            }

            // The adapter is built once, with timersList, and later refreshes only notify it.
            if (timerAdapter == null) {

                timerAdapter = new TimerAdapterV2(this, timersList) {
                    @Override
                    public void delTimer(int position) {
                        // position is a row, so it is mapped to its slot before deleting.
                        deleteTimer(dataIndex(getDataSource(), position));
                    }

                    @Override
                    public void onChecked(int position, boolean checked) {
                        // The flag change is written into the data source entries first, and then
                        // sendTimer pushes it with tag PageCallBack.SET_TIMERS.
                        switchFlag(position, checked);
                        sendTimer();
                    }

                    @Override
                    public void editTimer(int position) {
                        Timer_Info t = (Timer_Info) timerAdapter.getItem(position);
                        Intent intent = new Intent();

                        // pos is the slot index, while the data bytes come from the shown row.
                        // TimerEdit returns pos unchanged for updateTimer.
                        intent.putExtra("pos", dataIndex(getDataSource(), position));
                        intent.putExtra("data", t.getTimeinfoByte());
                        intent.putExtra("mac", mac);
                        intent.setClass(TimingList.this, TimerEdit.class);
                        startActivityForResult(intent, TimerEdit.REQ_CODE);
                    }
                };
                mListView.setAdapter(timerAdapter);
            } else {
                timerAdapter.notifyDataSetChanged();
            }

            // 刷新列表 重置编辑状态
            isEditTimeStauts = false;
            timerAdapter.notifyDataSetChanged(isEditTimeStauts);

            if (rightBtn != null)
                rightBtn.setText(getString(R.string.edit));
            addBtn.setVisibility(View.VISIBLE);
        }

        // When there are no timers, or the data source is null, the list ends up empty and the
        // edit button is hidden.
        hiddenEdit();
    }


    @Override
    public void cmdCallBack(int tag, Bundle b) {

        // These are the tags passed to sendSynchCmd below: QUERY_TIMERS, SET_TIMERS, DELETE_TIMERS,
        // ADD_TIMERS and EDIT_TIMERS. Any of them completing rebuilds the list from
        // getDataSource().
        switch (tag) {
            case PageCallBack.QUERY_TIMERS:
            case PageCallBack.SET_TIMERS:
            case PageCallBack.DELETE_TIMERS:
            case PageCallBack.ADD_TIMERS:
            case PageCallBack.EDIT_TIMERS:
                listRefresh();
                break;
        }
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        // A failed command only stops the pull-to-refresh spinner; the list is not rebuilt.
        switch (tag) {
            case PageCallBack.QUERY_TIMERS:
            case PageCallBack.SET_TIMERS:
            case PageCallBack.DELETE_TIMERS:
            case PageCallBack.ADD_TIMERS:
            case PageCallBack.EDIT_TIMERS:
                pullRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        // A timed-out command is handled the same way as in onFail.
        switch (tag) {
            case PageCallBack.QUERY_TIMERS:
            case PageCallBack.SET_TIMERS:
            case PageCallBack.DELETE_TIMERS:
            case PageCallBack.ADD_TIMERS:
            case PageCallBack.EDIT_TIMERS:
                pullRefreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Called by onStart and by every successful command callback. It rebuilds from the cached data
     * and sends nothing.
     */
    private void listRefresh() {
        refreshTimers();
        pullRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TimerEdit.REQ_CODE:
                if (resultCode == RESULT_OK) {
                    Timer_Info t;
                    t = Timer_Info.getTimeFromByte(data.getByteArrayExtra("data"));
                    // -1 comes from an add started by addBtn. Any other value is the slot index
                    // from editTimer.
                    int pos = data.getIntExtra("pos", -1);

                    if (pos == -1) {
                        addTimer(t);
                    } else {
                        updateTimer(pos, t);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void changeMode() {

        // Edit mode hides the add button and relabels the right button as cancel.
        if (isEditTimeStauts) {
            rightBtn.setText(getString(R.string.cancle));
            addBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setText(getString(R.string.edit));
            addBtn.setVisibility(View.VISIBLE);
        }

        if (timerAdapter != null) {
            timerAdapter.notifyDataSetChanged(isEditTimeStauts);
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadTag.TIMELISTREFRESH:
                // BroadTag.TIMELISTREFRESH is the one TimerEdit.initData broadcasts. When it arrives, the list
                // leaves edit mode.
                if (isEditTimeStauts) {
                    isEditTimeStauts = false;
                    changeMode();
                }
                break;
        }
    }


    protected void queryTimer() {
        // Only a device implementing ITimer is queried; on success, cmdCallBack rebuilds the list.
        if (baseDevice instanceof ITimer) {
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((ITimer) baseDevice).SEND_QUERYTIMER(callback);
                }
            }, PageCallBack.QUERY_TIMERS, false);
        }
    }

    protected void sendTimer() {
        // SEND_SETTIMER takes no timer argument. It works from the entries that switchFlag changed
        // in place.
        if (baseDevice instanceof ITimer) {

            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((ITimer) baseDevice).SEND_SETTIMER(callback);
                }
            }, PageCallBack.SET_TIMERS, true);
        }
    }

    /**
     * position is already a slot index, mapped by dataIndex.
     */
    protected void deleteTimer(final int position) {
        if (baseDevice instanceof ITimer) {


            DialogTxt deleteTimerTxt = new DialogTxt(R.string.timer_dialog_change, R.string.timer_dialog_changetimeout, R.string.timer_dialog_changetimeout);
            // If the delete times out or fails, the whole screen closes.
            deleteTimerTxt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
                @Override
                public void onTimeout() {
                    finish();
                }
            });
            deleteTimerTxt.setFailEvent(new DialogTxt.FailEvent() {
                @Override
                public void onFail(int code) {
                    TimingList.this.finish();
                }
            });


            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((ITimer) baseDevice).removeTimer(position, callback);
                }
            }, PageCallBack.DELETE_TIMERS, true, deleteTimerTxt);
        }
    }

    protected void addTimer(final Timer_Info t) {
        if (baseDevice instanceof ITimer) {
            // Uses the same dialog texts as deleteTimer, and the screen closes on timeout or
            // failure.
            DialogTxt addTimerTxt = new DialogTxt(R.string.timer_dialog_change, R.string.timer_dialog_changetimeout, R.string.timer_dialog_changetimeout);
            addTimerTxt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
                @Override
                public void onTimeout() {
                    finish();
                }
            });
            addTimerTxt.setFailEvent(new DialogTxt.FailEvent() {
                @Override
                public void onFail(int code) {
                    finish();
                }
            });
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((ITimer) baseDevice).addTimer(t, callback);
                }
            }, PageCallBack.ADD_TIMERS, true, addTimerTxt);
        }
    }

    /**
     * position is the slot index returned from TimerEdit.
     */
    protected void updateTimer(final int position, final Timer_Info t) {
        if (baseDevice instanceof ITimer) {

            // Uses the same dialog texts and close-on-timeout or failure handling as addTimer.
            DialogTxt updateTxt = new DialogTxt(R.string.timer_dialog_change, R.string.timer_dialog_changetimeout, R.string.timer_dialog_changetimeout);
            updateTxt.setTimeoutEvent(new DialogTxt.TimeoutEvent() {
                @Override
                public void onTimeout() {
                    finish();
                }
            });
            updateTxt.setFailEvent(new DialogTxt.FailEvent() {
                @Override
                public void onFail(int code) {
                    finish();
                }
            });
            sendSynchCmd(new RunActionSynch() {
                @Override
                public void run(IWifiMsgCallback callback) throws Exception {
                    ((ITimer) baseDevice).editTimer(position, t, callback);
                }
            }, PageCallBack.EDIT_TIMERS, true, updateTxt);

        }
    }

    /** The shown rows leave out empty slots, so a row's position is mapped to its data source entry. */
    private int dataIndex(List<Timer_Info> array, int position) {
        // Each empty slot found up to the current target moves the target one slot further.
        // Example: with slots [A, empty, B] and row 1, i=0 finds A and keeps going, i=1 is empty
        // so position becomes 2, and i=2 finds B, so slot 2 is returned.
        for (int i = 0; i <= position && i < array.size(); i++) {
            if (getTotalTimerInfo(array.get(i)) <= 0) {
                position++;
            }
        }
        return position;
    }

    protected void switchFlag(int index, boolean isChecked) {
        List<Timer_Info> array = getDataSource();
        if (array != null) {
            // Maps the row index to the slot index.
            index = dataIndex(array, index);
        }
        // An index outside the list is ignored and nothing changes.
        if (array != null && index >= 0 && index < array.size()) {
            // isDisable is set to 1 when checked and to 0 when unchecked. Non-repeating timers get
            // further changes below.
            array.get(index).setIsDisable(isChecked ? (byte) 1 : (byte) 0);

            if (isChecked) {
                // A checked one-off timer gets a single day flag: today's if its time is still
                // ahead, and tomorrow's otherwise, by the same rule as TimerEdit.save.
                if (!Util.isRepeat(array.get(index).getUcTimerFlag())) {

                    int tMin = array.get(index).getUcHour() * 60 + array.get(index).getUcMin();  // 当前的时间点是否小于定时器的时间点
                    int p = tMin <= Util.nowHourAndMin() ? Util.getTomorrowWeek() : Util.getTodayWeek(); //超过当前的时间选中明天

                    for (int i = 0; i < array.get(index).getUcTimerFlag().length; i++) {
                        if (p == i) {
                            array.get(index).getUcTimerFlag()[i] = (byte) (1);
                        } else {
                            array.get(index).getUcTimerFlag()[i] = 0;
                        }
                    }
                    array.get(index).setIsDisable((byte) 1);
                }
            }

            if (!isChecked) {
                if (!Util.isRepeat(array.get(index).getUcTimerFlag())) {
                    // An unchecked one-off timer loses all seven day flags.
                    array.get(index).setUcTimerFlag(new byte[]{0, 0, 0, 0, 0, 0, 0});
                    array.get(index).setIsDisable((byte) 0);
                }
            }
        }
    }

    /**
     * Sums the day flags, isDisable, hour, lumi flag and minute, and a sum of 0 marks an empty
     * slot. Example: a timer at 00:00 with no flags, isDisable 0 and lumi flag 1 sums to 1, so it
     * is still shown.
     */
    private int getTotalTimerInfo(Timer_Info t) {

        int flag = 0;
        for (int i = 0; i < t.getUcTimerFlag().length; i++) {
            flag += t.getUcTimerFlag()[i];
        }

        return (flag + t.getIsDisable() + t.getUcHour() + t.getUcLumiFlag() + t.getUcMin());
    }
}
