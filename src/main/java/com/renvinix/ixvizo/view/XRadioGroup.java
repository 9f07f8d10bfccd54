/*
 * Every RadioButton reachable through a newly added child is registered and given one shared
 * listener that funnels into setCheckedId, which unchecks all the others and notifies the group
 * listener only when the checked id changes. Buttons are looked for only when a direct child is
 * added; a layout inflated from XML arrives with its buttons already inside, so they are found,
 * while a button added to a nested layout later is not tracked. check, checkIndex and clearCheck
 * all go through the same path.
 */
package com.renvinix.ixvizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit in nested layouts (rows of a grid): at most one of the
 * RadioButtons found anywhere inside it is checked. A button's index is its place in layout
 * order.
 */
public class XRadioGroup extends LinearLayout {
    private final List<RadioButton> mChildRadios = new ArrayList<>();
    /**
     * View.NO_ID (-1) means no button is checked.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // True while setCheckedId unchecks the other buttons, so those setChecked(false) calls
            // do not come back into setCheckedId.
            if (mProtectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                setCheckedId(buttonView.getId());
            } else if (buttonView.getId() == mCheckedId) {
                setCheckedId(View.NO_ID);
            }
        }
    };

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        collect(child);
    }

    private void collect(View v) {
        if (v instanceof RadioButton) {
            RadioButton rb = (RadioButton) v;
            // Keeps a view that is added again from being registered twice.
            if (!mChildRadios.contains(rb)) {
                // The group tracks buttons by id, so each needs one; generateViewId gives an id
                // that does not clash with those from the layout files.
                if (rb.getId() == View.NO_ID) {
                    rb.setId(View.generateViewId());
                }
                mChildRadios.add(rb);
                rb.setOnCheckedChangeListener(childListener);
                // A button already checked in the layout becomes the choice; if several are, the
                // last one collected wins and the earlier ones are unchecked.
                if (rb.isChecked()) {
                    setCheckedId(rb.getId());
                }
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        mProtectFromCheckedChange = true;
        for (RadioButton rb : mChildRadios) {
            if (rb.getId() != id && rb.isChecked()) {
                rb.setChecked(false);
            }
        }
        mProtectFromCheckedChange = false;
        // The unchecks run before this test, so even a repeated id still leaves one button
        // checked, without a second notification.
        if (id == mCheckedId) {
            return;
        }
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    /**
     * Checks the button with this id; View.NO_ID clears the group.
     */
    public void check(int id) {
        if (id == View.NO_ID) {
            clearCheck();
            return;
        }
        int index = idToIndex(id);
        if (index >= 0) {
            // setChecked(true) fires childListener, which calls setCheckedId; an id not in the
            // group does nothing.
            mChildRadios.get(index).setChecked(true);
        }
    }

    /**
     * Checks the index-th button; an index outside the group clears it.
     */
    public void checkIndex(int index) {
        // For example, checkIndex(5) on three buttons clears the group instead of throwing.
        if (index >= 0 && index < mChildRadios.size()) {
            mChildRadios.get(index).setChecked(true);
        } else {
            clearCheck();
        }
    }

    public void clearCheck() {
        setCheckedId(View.NO_ID);
    }

    /**
     * The index of the button with this id, or -1.
     */
    public int idToIndex(int id) {
        for (int i = 0; i < mChildRadios.size(); i++) {
            if (mChildRadios.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    /**
     * Returns the live list, so changing it changes the buttons the group manages.
     */
    public List<RadioButton> getmChildRadios() {
        return mChildRadios;
    }
}
