package com.ui.view.warkiz.widget;

import android.support.annotation.ColorInt;

/**
 * Interface defines the color collector which is used to collect track color date.
 */

public interface ColorCollector {
    /**
     * callback to collect all section color in the same order of the section.
     *
     * @param colors collect color data into {@code colors}.
     * @return {@code true}  had set colors to the {@link IndicatorStayLayout}.
     * {@code false}  no need to set {@code colors}, if {@code colors} have been set already when
     * {@link IndicatorSeekBar}.apply().
     */
    boolean collectSectionTrackColor(@ColorInt int[] colors);
}
