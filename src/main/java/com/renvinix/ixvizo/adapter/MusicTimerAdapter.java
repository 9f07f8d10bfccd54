/*
 * Lists wake-up timers in swipe rows, each showing its time, an on/off checkbox and a day summary,
 * and hands deletes and toggles to a subclass through delTimer and onChecked. generateView
 * inflates a row and wires its delete button once. fillValues rebinds the data and stores the
 * row's position on that button, which the delete click reads back.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.znlib.view.swipe.SwipeLayout;
import com.renvinix.znlib.view.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import sdk.model.WakeUpTimerPara;

/**
 * 定时器列表
 */
@Deprecated
public abstract class MusicTimerAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private List<WakeUpTimerPara> timers;

    public MusicTimerAdapter(Context context, List<WakeUpTimerPara> timers) {
        this.mContext = context;
        this.timers = timers;
    }

    @Override
    public int getCount() {
        return timers.size();
    }

    @Override
    public Object getItem(int position) {
        return timers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_timer, null);
        // The delete click reads the position from the button's tag rather than the captured
        // position, because fillValues can rebind the same view to another row.
        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        view.findViewById(R.id.del_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                delTimer((Integer) v.getTag());
            }
        });
        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        WakeUpTimerPara timer = timers.get(position);
        convertView.findViewById(R.id.del_btn).setTag(position);
        
        ImageView onoffimg = (ImageView) convertView.findViewById(R.id.switch_oc);
        onoffimg.setVisibility(View.GONE);
        // Pads hour and minute to two digits: hour 7 and minute 5 give 07:05, while hour 12 and
        // minute 30 give 12:30.
        String timerSt = (timer.getUcHour() < 10 ? "0" + timer.getUcHour() : timer.getUcHour()) + ":"
                + (timer.getUcMin() < 10 ? "0" + timer.getUcMin() : timer.getUcMin());

        TextView timeTxt = (TextView) convertView.findViewById(R.id.time_text);
        timeTxt.setText(timerSt);

        boolean isEnable;
        // For repeating timers the switch follows getUcDisable, off when it is zero and on for any
        // other value; one-shot timers ask Util.isEnableMusicTimer with their flags, hour and
        // minute.
        if (Util.isRepeat(timer.getUcTimerFlag())) {
            isEnable = timer.getUcDisable() == 0 ? false : true;
        } else {
            isEnable = Util.isEnableMusicTimer(timer.getUcTimerFlag(), timer.getUcHour(), timer.getUcMin());
        }


        CheckBox lgt_switch = (CheckBox) convertView.findViewById(R.id.lgt_switch);
        // Clearing the listener first keeps setChecked from calling onChecked while a row is
        // rebound.
        lgt_switch.setOnCheckedChangeListener(null);
        lgt_switch.setChecked(isEnable);
        lgt_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onChecked(position, isChecked);
            }
        });

        byte[] days = timer.getUcTimerFlag();
        // The day summary also receives isEnable, so the same enabled value drives both the
        // checkbox and this text.
        String showStr = Util.byteToWeek(mContext, days, timer.getUcHour(), timer.getUcMin(), isEnable);
        TextView dayTxt = (TextView) convertView.findViewById(R.id.day_text);
        dayTxt.setText(showStr);
    }

    public abstract void delTimer(int position);

    public abstract void onChecked(int position,boolean isChecked);
}
