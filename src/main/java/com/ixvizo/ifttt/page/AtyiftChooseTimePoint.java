/*
 * Edits the time-point trigger at index 0 of the current rule: an hour, a minute and the weekdays
 * it repeats on. initData loads the trigger through UIIftHelper.getCurrentTrigger(0) and splits
 * trigger_timepoint with TimerHelper into status, hour and min, and onValueChange tracks
 * scrolling. The repeat row opens AtyWeekList, and its reply under "indexs" replaces status and
 * redraws. The complete button encodes the values back into trigger_timepoint, broadcasts
 * STORE_TRIGGRE, rebuilds the trigger name and stores the trigger through UIIftHelper.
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
import com.ixvizo.ifttt.util.TypeHelper;

import java.util.ArrayList;

import sdk.model.IFTTT;

public class AtyiftChooseTimePoint extends AtyBaseIfttt implements NumberPickerView.OnValueChangeListener {
    private NumberPickerView hourView;
    private NumberPickerView minuteView;
    private LinearLayout repeatLayout;
    private TextView isRepeatTxt;
    private TextView isRepeatRightTxt;
    private Button mComBtn;

    private IFTTT ifttt;
    private IFTTT.Trigger trigger;
    /**
     * May be empty: unlike the time-window page, no default days are filled in, and singleOrRepeat
     * and weeksToStrUI receive it as it is.
     */
    private ArrayList<Integer> status;
    private int hour, min;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setLeftButtonDefaultClick();
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_ift_timer_point);
        hourView = (NumberPickerView) findViewById(R.id.hour_numpicker);
        minuteView = (NumberPickerView) findViewById(R.id.minute_numpicker);
        repeatLayout = (LinearLayout) findViewById(com.talritra.ixvizo.R.id.clock_repeat);
        isRepeatTxt = (TextView) findViewById(com.talritra.ixvizo.R.id.clock_isrepeat);
        isRepeatRightTxt = (TextView) findViewById(com.talritra.ixvizo.R.id.clock_isrepeat_right);
        mComBtn = findButtonById(R.id.complete_btn);
    }

    @Override
    public void initData() {
        super.initData();
        setPicker(hourView, 0, 23);
        // Hours run 0 to 23 and minutes 0 to 59; since both start at 0, each label matches its
        // value.
        setPicker(minuteView, 0, 59);
        trigger = UIIftHelper.getCurrentTrigger(0);
        status = TimerHelper.status(trigger.trigger_timepoint);
        hour = TimerHelper.timeHour(trigger.trigger_timepoint);
        min = TimerHelper.timeMin(trigger.trigger_timepoint);
        initCompent();
    }

    /**
     * Redraws the pickers, the single-or-repeat label and the weekday summary from the fields;
     * runs at load and after each AtyWeekList reply.
     */
    private void initCompent() {
        hourView.setValue(hour);
        minuteView.setValue(min);
        isRepeatTxt.setText(TimerHelper.singleOrRepeat(status));
        isRepeatRightTxt.setText(TimerHelper.weeksToStrUI(status));
    }

    @Override
    public void initEvent() {
        super.initEvent();
        repeatLayout.setOnClickListener(this);
        mComBtn.setOnClickListener(this);
        hourView.setOnValueChangedListener(this);
        minuteView.setOnValueChangedListener(this);
    }

    protected void setPicker(final NumberPickerView pickerView, int min, int max) {
        String[] txt = new String[max - min + 1];
        for (int i = 0; i < txt.length; i++) txt[i] = String.format("%02d", i);
        pickerView.setDisplayedValues(txt);
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);
        pickerView.setNormalTextColor(ContextCompat.getColor(AtyiftChooseTimePoint.this, com.talritra.ixvizo.R.color.un_high_light_text));
        pickerView.setSelectedTextColor(ContextCompat.getColor(AtyiftChooseTimePoint.this, com.talritra.ixvizo.R.color.neutral_text_color));
        pickerView.setDividerColor(ContextCompat.getColor(AtyiftChooseTimePoint.this, com.talritra.ixvizo.R.color.un_high_light_text));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == repeatLayout) {
            Bundle b = new Bundle();
            // The live list is passed, and unlike the time-window page no not_null flag is sent.
            b.putIntegerArrayList("weeks", status);
            forward(AtyWeekList.class, b);
        } else if (mComBtn == v) {
            hour = hourView.getValue();
            min = minuteView.getValue();
            String timeJson = TimerHelper.timePointJson(status, hour, min);
            // The new value goes into the shared trigger object first, so the name built from that
            // trigger below reflects the new time.
            trigger.trigger_timepoint = timeJson;
            sendDataChangeBroadcast(BroadCast.STORE_TRIGGRE, null);
            trigger.triggername = TypeHelper.getTriggerName(trigger, null);
            UIIftHelper.storeCurrentTrigger();
            finish();
        }
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        switch (tag) {
            case BroadCast.CHOOSE_LIST_WeekList:
                // Replaces status with the list chosen on the week page, then redraws.
                status = b.getIntegerArrayList("indexs");
                initCompent();
                break;
        }
    }

    /**
     * Keeps hour and min current while scrolling. Without this, the initCompent call on tag CHOOSE_LIST_WeekList
     * would reset the pickers to the loaded time.
     */
    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (picker == hourView) hour = newVal;
        if (picker == minuteView) min = newVal;
    }
}
