/*
 * Lets the user pick a daily window as a start hour and an end hour, plus the weekdays it repeats
 * on, and writes it into the current IFTTT's time period. initData loads the IFTTT from
 * UIIftHelper, splits its time period through TimerHelper into status, hour and min, and shows
 * them. The picker listener keeps hour, min and the workLineTxt label in step while scrolling.
 * Tapping the repeat row opens AtyWeekList, whose reply arrives through dataChangeHander and
 * replaces status. The complete button encodes status, hour and min with TimerHelper.timePointJson
 * and broadcasts STORE_TIMER before closing.
 */
package com.ixvizo.ifttt.page;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.TimerHelper;

import java.util.ArrayList;

import sdk.model.IFTTT;

public class AtyiftChooseTimeLine extends AtyBaseIfttt {
    private TextView workLineTxt;
    private NumberPickerView hourView;
    private NumberPickerView minuteView;
    private LinearLayout repeatLayout;
    private TextView isRepeatTxt;
    private TextView isRepeatRightTxt;
    private Button mComBtn;

    private IFTTT ifttt;
    /**
     * Weekday indexes shared with AtyWeekList; initData fills 0 through 6 when the stored period
     * yields none.
     */
    private ArrayList<Integer> status;
    /**
     * hour is the window's start hour and min its end hour, not a minute; the label shows both as
     * whole hours.
     */
    private int hour, min;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_timer_line);
        hourView = (NumberPickerView) findViewById(R.id.hour_numpicker);
        minuteView = (NumberPickerView) findViewById(R.id.minute_numpicker);
        repeatLayout = (LinearLayout) findViewById(com.talritra.ixvizo.R.id.clock_repeat);
        isRepeatTxt = (TextView) findViewById(com.talritra.ixvizo.R.id.clock_isrepeat);
        isRepeatRightTxt = (TextView) findViewById(com.talritra.ixvizo.R.id.clock_isrepeat_right);
        workLineTxt = (TextView) findViewById(R.id.work_line);
        mComBtn = findButtonById(R.id.complete_btn);
    }

    @Override
    public void initData() {
        super.initData();
        // Both pickers run 0 to 23, since the label treats the second value as an end hour too.
        setPicker(hourView, 0, 23);
        setPicker(minuteView, 0, 23);
        ifttt = UIIftHelper.getCurrentIFTTT();
        status = TimerHelper.status(ifttt.getTimeperiod());
        // A period with no stored days starts with all seven indexes, 0 to 6, selected.
        if (status.isEmpty()) {
            status.add(0);
            status.add(1);
            status.add(2);
            status.add(3);
            status.add(4);
            status.add(5);
            status.add(6);
        }
        hour = TimerHelper.timeHour(ifttt.getTimeperiod());
        min = TimerHelper.timeMin(ifttt.getTimeperiod());
        // Example: hour 8 and min 18 show "08:00-18:00".
        workLineTxt.setText(String.format("%02d:00-%02d:00", hour, min));
        initCompent();
    }

    /**
     * Runs at load and again after AtyWeekList replies, so hour and min must already hold the
     * scrolled values; the picker listener keeps them current.
     */
    private void initCompent() {
        hourView.setValue(hour);
        minuteView.setValue(min);
        isRepeatRightTxt.setText(TimerHelper.weeksToStrUI(status));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        repeatLayout.setOnClickListener(this);
        mComBtn.setOnClickListener(this);
    }

    /**
     * Labels start at "00" whatever min is, so they match the values only when min is 0, as in
     * both calls here.
     */
    protected void setPicker(final NumberPickerView pickerView, int min, int max) {
        String[] txt = new String[max - min + 1];
        for (int i = 0; i < txt.length; i++) txt[i] = String.format("%02d", i);
        pickerView.setDisplayedValues(txt);
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);

        pickerView.setNormalTextColor(ContextCompat.getColor(AtyiftChooseTimeLine.this, com.talritra.ixvizo.R.color.un_high_light_text));
        pickerView.setSelectedTextColor(ContextCompat.getColor(AtyiftChooseTimeLine.this, com.talritra.ixvizo.R.color.neutral_text_color));
        pickerView.setDividerColor(ContextCompat.getColor(AtyiftChooseTimeLine.this, com.talritra.ixvizo.R.color.un_high_light_text));
        // Both pickers share this listener, and each change reads both values, so the label always
        // reflects the two pickers together.
        pickerView.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                int startValue = hourView.getValue();
                int endValue = minuteView.getValue();
                hour = startValue;
                // Qualified because the parameter min shadows the field.
                AtyiftChooseTimeLine.this.min = endValue;
                workLineTxt.setText(String.format("%02d:00-%02d:00", startValue, endValue));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == repeatLayout) {
            Bundle b = new Bundle();
            // Passes the live list. The week page answers with tag CHOOSE_LIST_WeekList carrying "indexs".
            b.putIntegerArrayList("weeks", status);
            b.putBoolean("not_null", true);
            forward(AtyWeekList.class, b);
        } else if (mComBtn == v) {
            hour = hourView.getValue();
            min = minuteView.getValue();
            // The result is written straight into the current IFTTT. Nothing is stored here; only
            // tag STORE_TIMER is broadcast.
            String timeJson = TimerHelper.timePointJson(status, hour, min);
            ifttt.setTimeperiod(timeJson);
            sendDataChangeBroadcast(BroadCast.STORE_TIMER, null);
            finish();
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadCast.CHOOSE_LIST_WeekList:
                // The reply replaces status wholesale; initCompent then redraws from the current
                // hour, min and new status.
                status = b.getIntegerArrayList("indexs");
                initCompent();
                break;
        }
    }
}
