/*
 * Turns a rightward fling into one call to swipeRightHandler and ignores every other fling.
 */
package com.renvinix.znlib.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 右滑返回：水平向右快速滑动且横向距离大于纵向时调用 swipeRightHandler。
 */
public abstract class SwipeBackGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 200;

    public abstract void swipeRightHandler();

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without both events no distance can be measured, so the fling is not consumed.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // All three must hold, e.g. dx 150, dy 40, velocityX 500 triggers, while dx 150, dy 200
        // fails the horizontal test.
        if (dx > MIN_DISTANCE && Math.abs(dx) > Math.abs(dy) && velocityX > MIN_VELOCITY) {
            swipeRightHandler();
            return true;
        }
        return false;
    }
}
