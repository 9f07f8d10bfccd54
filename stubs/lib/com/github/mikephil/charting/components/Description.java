/*
 * Stand-in for the MPAndroidChart library (not served by any registry): the chart's description
 * text, which this app only switches off; written from this app's callers.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
