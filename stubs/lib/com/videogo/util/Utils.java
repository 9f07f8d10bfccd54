/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * toasts, unit conversion, error and time text, and the size of the play view.
 */
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    public static void showToast(Context context, int resId) {
        if (context == null) return;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        if (context == null) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The message of resId followed by the error code, e.g. "Play failed (400002)". */
    public static String getErrorTip(Context context, int resId, int errorCode) {
        return context.getString(resId) + " (" + errorCode + ")";
    }

    /** The on-screen time of a stream as "yyyy-MM-dd HH:mm:ss". */
    public static String OSD2Time(Calendar time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(time.getTimeZone());
        return format.format(time.getTime());
    }

    /**
     * The largest size with the given height/width ratio that fits the screen (its long side
     * across in landscape), or defaultWidth x defaultHeight when the ratio is unknown (0).
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int defaultWidth,
                                                           int defaultHeight, int screenWidth, int screenHeight) {
        if (ratio <= 0) return new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
        int width = screenWidth, height = screenHeight;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = Math.max(screenWidth, screenHeight);
            height = Math.min(screenWidth, screenHeight);
        }
        if (width * ratio <= height) {
            height = (int) (width * ratio);
        } else {
            width = (int) (height / ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }
}
