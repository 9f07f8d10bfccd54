package com.eltavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row group of the defence plan screen, shown or hidden as one.
 */
public class GroupLayout extends LinearLayout {

    public GroupLayout(Context context) {
        super(context);
    }

    public GroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
