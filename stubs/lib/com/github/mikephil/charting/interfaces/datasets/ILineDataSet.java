/*
 * Stand-in for the MPAndroidChart library (not served by any registry): what a line chart reads
 * from a data set to draw it, written from this app's callers.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getValues();

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    LineDataSet.Mode getMode();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();

    Drawable getFillDrawable();

    IFillFormatter getFillFormatter();

    boolean isDrawValuesEnabled();

    int getHighLightColor();

    float getHighlightLineWidth();

    boolean isHorizontalHighlightIndicatorEnabled();
}
