package com.renvinix.ixvizo.view.chartview;

/**
 * One point of a ChartView: a light level at a time of day; a marked point shows its value.
 */
public class Unit {
    final int lx;
    final int hour;
    final String min;
    final boolean marked;

    public Unit(int lx, int hour, String min, boolean marked) {
        this.lx = lx;
        this.hour = hour;
        this.min = min;
        this.marked = marked;
    }

    String label() {
        return hour + ":" + min;
    }
}
