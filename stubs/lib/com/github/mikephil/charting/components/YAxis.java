/*
 * Stand-in for the MPAndroidChart library (not served by any registry): a vertical axis, written
 * from this app's callers.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The side whose axis a data set is drawn against. */
    public enum AxisDependency { LEFT, RIGHT }
}
