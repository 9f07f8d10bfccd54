/*
 * Fills BaseTimeAdapter rows with a wake-up timer's time, enable switch and day summary, computed
 * the same way as in MusicTimerAdapter, and passes user toggles to onChecked.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.view.View;

import com.ui.view.CheckedView;
import com.renvinix.ixvizo.util.Util;

import java.util.List;

import sdk.model.WakeUpTimerPara;

public abstract class MusicTimerAdapterV2 extends BaseTimeAdapter<WakeUpTimerPara> {


    public MusicTimerAdapterV2(Context mContext, List<WakeUpTimerPara> datas) {
        super(mContext, datas);
    }

    @Override
    public void initData(BaseTimeAdapter.ViewHolder viewHolder, int position) {
        WakeUpTimerPara timer = datas.get(position);

        viewHolder.onOffTxt.setVisibility(View.GONE);
        // Hour 9 and minute 0 show as 09:00; values of 10 or more print unpadded.
        String timerSt = (timer.getUcHour() < 10 ? "0" + timer.getUcHour() : timer.getUcHour()) + ":"
                + (timer.getUcMin() < 10 ? "0" + timer.getUcMin() : timer.getUcMin());

        viewHolder.timeTxt.setText(timerSt);

        boolean isEnable;
        if (Util.isRepeat(timer.getUcTimerFlag())) {
            // Repeating timers follow getUcDisable, where zero shows off; one-shot timers are
            // judged by Util.isEnableMusicTimer.
            isEnable = timer.getUcDisable() == 0 ? false : true;
        } else {
            isEnable = Util.isEnableMusicTimer(timer.getUcTimerFlag(), timer.getUcHour(), timer.getUcMin());
        }


        // The listener is not cleared before setChecked; the isPressed check below keeps this
        // programmatic change from reaching onChecked.
        viewHolder.checkedView.setChecked(isEnable);
        viewHolder.checkedView.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedView view, boolean isChecked) {
                if (view.isPressed()){
                    onChecked(position, isChecked);
                }
            }
        });

        byte[] days = timer.getUcTimerFlag();
        String showStr = Util.byteToWeek(mContext, days, timer.getUcHour(), timer.getUcMin(), isEnable);
        viewHolder.dayTxt.setText(showStr);
    }
}
