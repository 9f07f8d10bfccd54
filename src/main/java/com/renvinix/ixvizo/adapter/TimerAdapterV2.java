/*
 * Fills timer rows for BaseTimeAdapter: on/off text from the timer's open flag, a zero-padded
 * time, an enabled switch and repeat-days text. User toggles go to onChecked with the row
 * position.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;

import com.talritra.ixvizo.R;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.util.Util;

import java.util.List;

import sdk.model.Timer_Info;

public abstract class TimerAdapterV2  extends BaseTimeAdapter<Timer_Info> {

    public TimerAdapterV2(Context mContext,List<Timer_Info> datas) {
        super(mContext,datas);

    }

    @Override
    public void initData(final ViewHolder holder, int position) {
        Timer_Info tr = datas.get(position);

        boolean isOpen = tr.getisOpen();
        if (isOpen){
            holder.onOffTxt.setText(mContext.getResources().getString(R.string.on));
        }else{
            holder.onOffTxt.setText(mContext.getResources().getString(R.string.off));
        }

        // Pads hour and minute to two digits, so 9 and 0 become 09:00.
        String text = (tr.getUcHour() < 10 ? ("0" + tr.getUcHour()) : tr.getUcHour()) + ":"
                + (tr.getUcMin() < 10 ? ("0" + tr.getUcMin()) : tr.getUcMin());
        holder.timeTxt.setText(text);
        holder.timeTxt.setCompoundDrawables(null, null, null, null);

        boolean isChecked = false;

        // A repeating timer follows its enable flag alone; a one-shot timer must also pass
        // Util.isEnableMusicTimer to show as on.
        if (Util.isRepeat(tr.getUcTimerFlag())){
            isChecked = tr.getisEnable();
        }else{
            isChecked = tr.getisEnable()&&Util.isEnableMusicTimer(tr.getUcTimerFlag(), tr.getUcHour(), tr.getUcMin());
        }
        holder.checkedView.setChecked( isChecked);

        // Only changes made while the view is pressed reach onChecked, so the setChecked above and
        // any other programmatic change are ignored.
        holder.checkedView.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedView buttonView, boolean isChecked) {
                if (buttonView.isPressed())
                    onChecked(position, isChecked);
            }
        });


        // The computed checked state also goes into byteToWeek for the days text.
        byte[] flag = tr.getUcTimerFlag();
        String weeks = Util.byteToWeek(mContext, flag, tr.getUcHour(), tr.getUcMin(),isChecked);
        holder.dayTxt.setText(weeks);

    }
}
