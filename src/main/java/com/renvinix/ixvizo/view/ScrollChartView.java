/*
 * A ScrollView that keeps vertical scrolling but stops intercepting drags that move more sideways
 * than vertically, so a horizontally scrolling child can receive them. The start point is recorded
 * on each down event.
 */
package com.renvinix.ixvizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollChartView extends ScrollView {
    private boolean isCanIntercept;
    float startX;
    float startY;
    public ScrollChartView(Context context) {
        super(context);
    }

    public ScrollChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass runs on every event so ScrollView keeps tracking the gesture; only its
        // answer is overridden.
        boolean intercept = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()&MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                isCanIntercept = true;
                break;
            case MotionEvent.ACTION_UP:
                isCanIntercept = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point: down at (100,100) and move to (130,110) gives a
                // vertical distance of 10, less than the horizontal 30, so the result is false.
                // Equal distances keep the superclass's answer.
                float endX = ev.getX();
                float endY = ev.getY();
                // Mostly horizontal drags are left to the child views
                if (Math.abs(endY - startY) < Math.abs(endX -startX)) intercept = false;
        }
        return intercept;
    }
}
