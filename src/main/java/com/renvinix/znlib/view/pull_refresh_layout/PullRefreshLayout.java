/*
 * SwipeRefreshLayout under another name, plus a listener interface that adds nothing to the base
 * one.
 */
package com.renvinix.znlib.view.pull_refresh_layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局。
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    /**
     * Being a subtype, its implementations can be given to the inherited setOnRefreshListener.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
