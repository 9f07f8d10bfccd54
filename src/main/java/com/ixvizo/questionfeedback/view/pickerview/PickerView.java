/*
 * Shows a list of items on a NumberPicker by mapping wheel values 0 to n-1 to each item's text,
 * and reports changes as the item at the new value.
 */
package com.ixvizo.questionfeedback.view.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel that picks one of a list of items, showing each item's text.
 */
public class PickerView extends NumberPicker {

    /** An item the wheel can show. */
    public interface PickerItem {
        String getText();
    }

    public interface OnItemSelectedListener<T extends PickerItem> {
        void onItemSelected(T item);
    }

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T extends PickerItem> void setItems(final List<T> items, final OnItemSelectedListener<T> listener) {
        // Clearing the old texts first keeps NumberPicker from indexing the previous array with
        // the new range while min and max change.
        setDisplayedValues(null);
        setMinValue(0);
        if (items == null || items.isEmpty()) {
            // A null or empty list leaves the single value 0 and no texts.
            setMaxValue(0);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getText();
        }
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(0);
        setWrapSelectorWheel(false);
        // newVal doubles as the list index: moving to the third text reports items.get(2).
        setOnValueChangedListener(listener == null ? null : (picker, oldVal, newVal) -> listener.onItemSelected(items.get(newVal)));
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }
}
