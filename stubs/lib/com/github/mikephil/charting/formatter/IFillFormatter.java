/*
 * Stand-in for the MPAndroidChart library (not served by any registry): gives the y value down to
 * which a line's filled area reaches, written from this app's callers.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    float getFillLinePosition(ILineDataSet dataSet, LineChart chart);
}
