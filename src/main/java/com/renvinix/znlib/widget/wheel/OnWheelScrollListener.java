package com.renvinix.znlib.widget.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted(WheelView view) method is called when wheel strats scrolling.
 * The onScrollingFinished(WheelView view) method is called when wheel finishes scrolling.
 */
public interface OnWheelScrollListener {
    
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    public void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     */
    public void onScrollingFinished(WheelView wheel);
}
