/*
 * ScrollView that allows vertical scrolling up to 80 pixels past either end, ignoring the vertical
 * limit the framework passes in.
 */
package com.renvinix.znlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可越界回弹的滚动视图。
 */
public class OverScrollView extends ScrollView {
    private static final int MAX_OVER_SCROLL = 80;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal one passes through.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, MAX_OVER_SCROLL, isTouchEvent);
    }
}
