package com.renvinix.ixvizo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A label on a bar with round ends (a rectangle closed by two half circles), in the colour it is
 * given; the bath screen moves it along its temperature bar.
 */
public class SemiCircleRectView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public SemiCircleRectView(Context context) {
        this(context, null);
    }

    public SemiCircleRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        shape.setCornerRadius(1000f);
        setBackground(shape);
    }

    public void setColor(int color) {
        shape.setColor(color);
    }
}
