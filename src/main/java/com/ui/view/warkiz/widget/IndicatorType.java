package com.ui.view.warkiz.widget;

/**
 * Defines default indicator type
 */

public interface IndicatorType {
    /**
     * no any indicator display when dragging {@link IndicatorSeekBar}.
     */
    int NONE = 0;

    /**
     * Default indicator type.
     */
    int CIRCULAR_BUBBLE = 1;

    int ROUNDED_RECTANGLE = 2;

    int RECTANGLE = 3;

    /**
     * Values 0 to 4 must stay distinct so each type can be told apart.
     */
    int CUSTOM = 4;
}
