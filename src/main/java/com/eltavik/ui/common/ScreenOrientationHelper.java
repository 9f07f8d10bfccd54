package com.eltavik.ui.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.videogo.widget.CheckTextButton;

/**
 * Turns the live view between portrait and full-screen landscape. The full-screen buttons switch
 * the orientation and show it by their checked state; the sensor may rotate the screen only while
 * it is enabled.
 */
public class ScreenOrientationHelper {

    private final Activity activity;
    private final CheckTextButton[] buttons;
    private boolean sensorEnabled;

    public ScreenOrientationHelper(Activity activity, CheckTextButton fullScreenButton, CheckTextButton fullScreenBackButton) {
        this.activity = activity;
        this.buttons = new CheckTextButton[]{fullScreenButton, fullScreenBackButton};
        View.OnClickListener toggle = v -> {
            if (isLandscape()) {
                portrait();
            } else {
                landscape();
            }
        };
        for (CheckTextButton button : buttons) {
            if (button != null) button.setOnClickListener(toggle);
        }
        showChecked(isLandscape());
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void showChecked(boolean landscape) {
        for (CheckTextButton button : buttons) {
            if (button != null) button.setChecked(landscape);
        }
    }

    public void portrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showChecked(false);
    }

    public void landscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        showChecked(true);
    }

    /** Lets the sensor rotate the screen again. */
    public void enableSensorOrientation() {
        sensorEnabled = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        showChecked(isLandscape());
    }

    /** Keeps the screen in its current orientation. */
    public void disableSensorOrientation() {
        sensorEnabled = false;
        activity.setRequestedOrientation(isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** While the screen is stopped the sensor no longer rotates it; the next play enables it again. */
    public void postOnStop() {
        if (sensorEnabled) disableSensorOrientation();
    }
}
