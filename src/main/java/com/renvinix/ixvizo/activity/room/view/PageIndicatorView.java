/*
 * Draws one dot per page in a centred horizontal row and colours the current one; initIndicator
 * rebuilds the dots and setSelectedPage recolours them.
 */
package com.renvinix.ixvizo.activity.room.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.renvinix.ixvizo.activity.room.util.DimensionConvert;

/**
 * 分页圆点：一页一个点，当前页为蓝色，其余为灰色；只有一页时不显示。
 */
public class PageIndicatorView extends LinearLayout {
    private static final int SELECTED = 0xFF2F80ED;
    private static final int NORMAL = 0xFFBDBDBD;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** 按页数重建圆点 */
    public void initIndicator(int pages) {
        removeAllViews();
        // Each dot is 6dp square with half that as margin on every side, so neighbouring dots sit
        // 6dp apart.
        int size = DimensionConvert.dip2px(getContext(), 6);
        for (int i = 0; i < pages; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, lp);
        }
        // Zero or one page hides the row.
        setVisibility(pages > 1 ? VISIBLE : GONE);
        setSelectedPage(0);
    }

    public void setSelectedPage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own drawable, so colouring one does not recolour the others; a
            // page outside the range leaves every dot grey.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == page ? SELECTED : NORMAL);
            getChildAt(i).setBackground(dot);
        }
    }
}
