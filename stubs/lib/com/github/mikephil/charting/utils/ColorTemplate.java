/*
 * Stand-in for the MPAndroidChart library (not served by any registry): colour helper, written
 * from this app's callers.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    private ColorTemplate() {
    }

    /** The light holo blue of the Android palette. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
