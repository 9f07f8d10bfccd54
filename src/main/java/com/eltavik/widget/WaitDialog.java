package com.eltavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional line of text, shown while a setting is applied.
 */
public class WaitDialog extends Dialog {

    private final TextView waitText;

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        waitText = new TextView(context);
        waitText.setVisibility(View.GONE);
        content.addView(waitText);
        setContentView(content);
    }

    /** The text under the spinner; null hides it. */
    public void setWaitText(String text) {
        waitText.setText(text);
        waitText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
