/*
 * Holds one selectable day for a schedule, with a display label, a boxed checked flag and an int
 * day-of-week value, and is Serializable so it can be passed in serialized form.
 */
package com.renvinix.ixvizo.model;

import java.io.Serializable;

/**
 * 定时模型模型
 */
public class ScheduleDay  implements Serializable {
    public ScheduleDay(String day, Boolean isChecked, int dayOfWeek) {
        this.day = day;
        this.isChecked = isChecked;
        this.dayOfWeek = dayOfWeek;
    }

    public ScheduleDay() {
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Boxed, so it is null after the no-argument constructor; unboxing getChecked() into a boolean
     * would then throw.
     */
    Boolean isChecked;

    int dayOfWeek;

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
