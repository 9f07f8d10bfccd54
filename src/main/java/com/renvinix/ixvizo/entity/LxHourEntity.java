/*
 * Value object holding an hour, a minute kept as a String, and an lx value, with equality and
 * hashing defined over all three fields.
 */
package com.renvinix.ixvizo.entity;

import android.annotation.SuppressLint;

import java.util.Objects;

public class LxHourEntity {
    private int hour;
    private String minute;
    private int lx;

    public LxHourEntity(int hour, String minute, int lx) {
        this.hour = hour;
        this.minute = minute;
        this.lx = lx;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public int getLx() {
        return lx;
    }

    public void setLx(int lx) {
        this.lx = lx;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LxHourEntity other = (LxHourEntity) o;
        // Objects.equals autoboxes the two ints, so they compare by value; minute compares by
        // String content, and two null minutes count as equal.
        return Objects.equals(hour, other.hour) &&
                Objects.equals(minute, other.minute) &&
                Objects.equals(lx, other.lx);
    }

    @SuppressLint("NewApi")
    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal entities always hash alike;
        // every field has a setter, so changing one after the entity is put in a hash set or map
        // leaves it filed under its old hash.
        return Objects.hash(hour, minute, lx);
    }

    @Override
    public String toString() {
        return "LxHourEntity{" +
                "hour=" + hour +
                ", minute='" + minute + '\'' +
                ", lx=" + lx +
                '}';
    }
}
