/*
 * Both constructors end in the two-argument one, which sets a solid oval as the background; the
 * oval fills the view's bounds, so the button is a circle only when its width equals its height.
 */
package com.renvinix.ixvizo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A round button: its text on a filled blue circle.
 */
public class CircleButton extends Button {

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF2196F3);
        setBackground(circle);
    }
}
