package com.ui.view.warkiz.widget;

/**
 * Parameters of a seek change event of IndicatorSeekBar
 */

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;//current progress of seekBar
    public float progressFloat;//current float progress of seekBar
    public boolean fromUser;//Return true when this event is triggered by the user
    public String tickText;//current tickText of seekBar
    public int thumbPosition;// the current thumb position

    /**
     * Package-private, so only widget code creates these. The other fields stay zero, false or
     * null until they are set.
     */
    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
