/*
 * A CheckBox that builds its checked and unchecked images from drawable resource name prefixes
 * given in XML. The two-argument constructor reads the cb_selector and cb_selector_top attributes,
 * and initView turns each non-null prefix into a state list applied as the background or as the
 * top compound drawable. The other constructors read no attributes, so nothing is applied there
 * unless setSelector is called.
 */
package com.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.ui.commonui.R;
import com.ui.helper.IdentifierUtil;

/**
 * 针对CheckBox设置selector
 */

public class CheckBoxSelector extends CheckBox {


    /**
     * 背景图片名前缀，选中状态用 前缀_on，未选中状态用 前缀_off
     */
    private String selector;
    /**
     * 顶部图片名前缀，选中状态用 前缀_on，未选中状态用 前缀_off
     */
    private String selectorTop;

    public CheckBoxSelector(Context context) {
        super(context);
    }

    public CheckBoxSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 将自己定义好的属性字段，解析出来
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.app_drawable);

        selector = typedArray.getString(R.styleable.app_drawable_cb_selector);
        selectorTop = typedArray.getString(R.styleable.app_drawable_cb_selector_top);

        // The TypedArray is recycled before initView, which needs only the two strings already
        // read from it.
        typedArray.recycle();
        initView();

    }

    private void initView() {
        StateListDrawable mStateListDrawable;
        if (selector != null) {
            mStateListDrawable = genDrawable(selector);
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                setBackground(mStateListDrawable);
            } else {
                setBackgroundDrawable(mStateListDrawable);
            }
        }
        if (selectorTop != null) {
            mStateListDrawable = genDrawable(selectorTop);
            if (Build.VERSION.SDK_INT >= 17) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, mStateListDrawable, null, null);
            } else {
                // setCompoundDrawables uses whatever bounds the drawable already has, so they are
                // set here from its minimum size; the API 17 call works them out itself.
                mStateListDrawable.setBounds(0, 0, mStateListDrawable.getMinimumWidth(), mStateListDrawable.getMinimumHeight());
                setCompoundDrawables(null, mStateListDrawable, null, null);
            }
        }
    }

    public CheckBoxSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CheckBoxSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getSelector() {
        return selector;
    }

    /**
     * Runs initView again, which rebuilds and reapplies the top drawable as well as the
     * background.
     */
    public void setSelector(String selector) {
        this.selector = selector;
        initView();
    }

    /**
     * For the prefix "cb" the drawables "cb_on" and "cb_off" are looked up. The checked entry is
     * added first because a StateListDrawable uses the first entry that matches the current state.
     */
    private StateListDrawable genDrawable(String pre) {
        int checkedBg = IdentifierUtil.getResId(pre + "_on", "drawable");
        int unCheckedBg = IdentifierUtil.getResId(pre + "_off", "drawable");
        StateListDrawable mStateListDrawable = new StateListDrawable();
        mStateListDrawable.addState(new int[]{android.R.attr.state_checked}, ContextCompat.getDrawable(getContext(), checkedBg));
        mStateListDrawable.addState(new int[]{-android.R.attr.state_checked}, ContextCompat.getDrawable(getContext(), unCheckedBg));
        return mStateListDrawable;
    }
}
