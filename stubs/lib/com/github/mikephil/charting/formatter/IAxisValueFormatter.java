/*
 * Stand-in for the MPAndroidChart library (not served by any registry): turns an axis value into
 * its label, written from this app's callers.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
