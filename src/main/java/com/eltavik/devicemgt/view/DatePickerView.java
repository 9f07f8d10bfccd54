/*
 * Builds a plain Dialog in code: a centred title, three NumberPicker wheels of equal width and a
 * Cancel/OK row. setPicker loads the option lists, setSelectOptions positions the wheels, and show
 * clears the answered flag before opening. OK reports the three wheel values, which are list
 * indices because every wheel starts at 0. A cancel reports onOptionsCancle at most once per
 * showing, and never after OK in the same showing.
 */
package com.eltavik.devicemgt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

import tenncher.com.camera.R;

/**
 * A dialog of three option wheels with a title, OK and Cancel. The first three lists given to
 * setPicker fill the wheels; OK reports the index chosen on each wheel, Cancel (or closing the
 * dialog) reports the cancel.
 */
public class DatePickerView {

    private final Dialog dialog;
    private final TextView title;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private OnOptionsSelectListener listener;
    /**
     * True once OK or a cancel has been reported for the current showing; show clears it.
     */
    private boolean answered;

    public DatePickerView(Context context) {
        dialog = new Dialog(context);
        dialog.setTitle(R.string.eltavik_pick_time);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        content.addView(title);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            // Width 0 with weight 1 gives each wheel a third of the row.
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        dialog.setContentView(content);

        ok.setOnClickListener(v -> {
            // Setting answered first means a later cancel of this same showing stays silent.
            answered = true;
            if (listener != null) {
                listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
            }
        });
        // Cancel goes through dialog.cancel, so it takes the same path as the back key and is
        // reported only by the cancel listener below.
        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            // The answered check stops a cancel after OK, or a second cancel, from reporting
            // again.
            if (!answered && listener != null) {
                answered = true;
                listener.onOptionsCancle();
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The options of the three wheels; the other lists and the linkage flag change nothing here. */
    public void setPicker(ArrayList<String> options1, ArrayList<String> options2, ArrayList<String> options3,
                          ArrayList<String> options4, ArrayList<String> options5, ArrayList<String> options6,
                          ArrayList<String> options7, boolean linkage) {
        ArrayList<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < wheels.length; i++) {
            // NumberPicker expects the displayed array to match max - min + 1, so the old array is
            // dropped before the range changes to fit the new list.
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            // The max is size - 1, so a 24-entry list gives values 0..23; Math.max keeps the max
            // at 0 for an empty list.
            wheels[i].setMaxValue(Math.max(0, lists[i].size() - 1));
            wheels[i].setDisplayedValues(lists[i].toArray(new String[0]));
        }
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheels[0].setWrapSelectorWheel(cyclic1);
        wheels[1].setWrapSelectorWheel(cyclic2);
        wheels[2].setWrapSelectorWheel(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // Call this after setPicker: the values are indices into the lists just loaded.
        wheels[0].setValue(option1);
        wheels[1].setValue(option2);
        wheels[2].setValue(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Resetting answered lets the same view be shown again and report once more.
        answered = false;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);

        void onOptionsCancle();
    }
}
