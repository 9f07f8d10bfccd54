/*
 * Stand-in for the MPAndroidChart library (not served by any registry): selection callback of a
 * chart, written from this app's callers.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    /** The user touched the chart near entry e. */
    void onValueSelected(Entry e, Highlight h);

    /** The user touched the chart away from every entry. */
    void onNothingSelected();
}
