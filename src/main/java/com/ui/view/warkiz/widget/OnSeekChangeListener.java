package com.ui.view.warkiz.widget;

/**
 * OnSeekChangeListener
 */

public interface OnSeekChangeListener {
    /**
     * Notification that the progress level has changed
     *
     * @param seekParams event params
     */
    void onSeeking(SeekParams seekParams);
    /**
     * Notification that the user has started a touch gesture
     *
     * @param seekBar The {@link IndicatorSeekBar} in which the touch gesture began
     */
    void onStartTrackingTouch(IndicatorSeekBar seekBar);
    /**
     * Notification that the user has finished a touch gesture
     *
     * @param seekBar The {@link IndicatorSeekBar} in which the touch gesture began
     */
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
