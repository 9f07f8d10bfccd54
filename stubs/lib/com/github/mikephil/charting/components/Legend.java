/*
 * Stand-in for the MPAndroidChart library (not served by any registry): the legend below a chart
 * (one colour mark and label per data set), written from this app's callers.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
