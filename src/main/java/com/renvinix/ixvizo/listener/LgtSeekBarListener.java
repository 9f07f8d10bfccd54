package com.renvinix.ixvizo.listener;

import android.widget.SeekBar;

/**
 * Seek bar listener of the control screens: the command goes out once, when the finger lifts,
 * with the bar's last position. Subclasses may also follow the moves in onProgressChanged.
 */
public abstract class LgtSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        triggerCmd(seekBar.getProgress());
    }

    public abstract void triggerCmd(int progress);
}
