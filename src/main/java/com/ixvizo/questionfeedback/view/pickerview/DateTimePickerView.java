/*
 * Stacks a date picker and a 24-hour time picker vertically and combines them into one Calendar.
 * The start and end dates bound the date picker's range and are also kept to clamp the combined
 * moment, because the date picker alone cannot stop a time before the start on the first day.
 */
package com.ixvizo.questionfeedback.view.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Picks a date and a time of day between a start and an end date.
 */
public class DateTimePickerView extends LinearLayout {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private Calendar start;
    private Calendar end;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
    }

    public void setStartDate(Calendar start) {
        this.start = start;
        datePicker.setMinDate(start.getTimeInMillis());
    }

    public void setEndDate(Calendar end) {
        this.end = end;
        datePicker.setMaxDate(end.getTimeInMillis());
    }

    public void setSelectedDate(Calendar c) {
        // Calendar months and DatePicker months are both zero-based, so the month passes through
        // unchanged.
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
    }

    /** The picked moment, kept between the start and the end date. */
    public Calendar getSelectedDate() {
        Calendar c = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute());
        if (start != null && c.before(start)) {
            // A copy is returned so callers changing the result do not move the bound; with start
            // at 10:00 on the first day, picking 09:30 that day gives 10:00.
            c = (Calendar) start.clone();
        }
        if (end != null && c.after(end)) {
            c = (Calendar) end.clone();
        }
        return c;
    }
}
