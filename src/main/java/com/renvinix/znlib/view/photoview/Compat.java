/*
 * Schedules a runnable to run about one frame later by posting it after a fixed delay of 16 ms.
 */
package com.renvinix.znlib.view.photoview;

import android.view.View;

public class Compat {

    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
