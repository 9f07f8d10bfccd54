/*
 * TextView that always reports focus, so its marquee, which TextView runs only for a focused view,
 * keeps scrolling.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：始终当作有焦点，长文字一直滚动。
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
