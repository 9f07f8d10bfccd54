/*
 * Gives a radio button checked and unchecked images built from a resource name prefix. Drawables
 * named prefix_on and prefix_off, looked up through IdentifierUtil, become a StateListDrawable
 * keyed on the checked state. The rb_selector prefix sets the background and rb_selector_top sets
 * the top compound drawable. Only the two-argument constructor reads these attributes, and
 * setSelector rebuilds the drawables afterwards.
 */
package com.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ui.commonui.R;
import com.ui.helper.IdentifierUtil;

/**
 * 通过_on/_off两张图片来区分选中状态
 */
public class RadioButtonSelector extends RadioButton {
    
    /**
     * Name prefix for the background images; null means no background is set.
     */
    private String selector;
    
    private String selectorTop;
    
    public RadioButtonSelector(Context context) {
        super(context);
    }
    
    public RadioButtonSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.app_drawable);
        selector = a.getString(R.styleable.app_drawable_rb_selector);
        selectorTop = a.getString(R.styleable.app_drawable_rb_selector_top);
        a.recycle();
        initView();
    }
    
    private void initView() {
        StateListDrawable mStateListDrawable;
        // Both prefixes are optional and applied independently, and each gets a freshly built
        // drawable.
        if (selector != null) {
            mStateListDrawable = genDrawable(selector);
            // setBackground exists from API 16; older releases use setBackgroundDrawable with the
            // same effect.
            if (Build.VERSION.SDK_INT >= 16) {
                this.setBackground(mStateListDrawable);
            }
            else {
                this.setBackgroundDrawable(mStateListDrawable);
            }
        }
        if (selectorTop != null) {
            mStateListDrawable = genDrawable(selectorTop);
            // The relative call sizes the drawable to its intrinsic bounds. The fallback must set
            // bounds itself, since setCompoundDrawables draws nothing for a drawable whose bounds
            // are empty.
            if (Build.VERSION.SDK_INT >= 17) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, mStateListDrawable, null, null);
            }
            else {
                mStateListDrawable.setBounds(0,
                        0,
                        mStateListDrawable.getMinimumWidth(),
                        mStateListDrawable.getMinimumHeight());
                setCompoundDrawables(null, mStateListDrawable, null, null);
            }
        }
    }
    
    public RadioButtonSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RadioButtonSelector(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public String getSelector() {
        return selector;
    }
    
    /**
     * This re-runs initView, so the top drawable is also rebuilt from selectorTop.
     */
    public void setSelector(String selector) {
        this.selector = selector;
        initView();
    }
    
    private StateListDrawable genDrawable(String pre) {
        // Example: the prefix "tab" resolves the drawables tab_on and tab_off.
        int checkedBg = IdentifierUtil.getResId(pre + "_on", "drawable");
        int unCheckedBg = IdentifierUtil.getResId(pre + "_off", "drawable");
        
        StateListDrawable mStateListDrawable = new StateListDrawable();
        
        // States are matched in insertion order: a checked button matches the first entry and any
        // other button matches the second.
        mStateListDrawable.addState(new int[]{android.R.attr.state_checked},
                ContextCompat.getDrawable(getContext(), checkedBg));
        mStateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                ContextCompat.getDrawable(getContext(), unCheckedBg));
        return mStateListDrawable;
    }
}
