/*
 * Runs repeateAction on the main thread every interval milliseconds until paused; the task posts
 * itself again after each run.
 */
package com.renvinix.znlib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程按固定间隔重复执行 repeateAction，直到 pause。
 */
public abstract class Repeater {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            repeateAction();
            // Posting after the action measures each gap from the end of the previous run.
            handler.postDelayed(this, interval);
        }
    };

    public Repeater(long interval) {
        this.interval = interval;
    }

    public abstract void repeateAction();

    // 一个间隔后开始重复
    public void resumeWithDelay() {
        // Removing first stops repeated resume calls from starting a second chain of posts.
        handler.removeCallbacks(task);
        handler.postDelayed(task, interval);
    }

    public void pause() {
        handler.removeCallbacks(task);
    }
}
