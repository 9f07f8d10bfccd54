package com.renvinix.ixvizo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvinix.znlib.view.pull_refresh_layout.LoadAndPullRefreshLayout;

/**
 * Pull down to refresh and pull up at the end of the list to load more, reported to one
 * BaseRefreshListener. The gestures are those of LoadAndPullRefreshLayout.
 */
public class PullToRefreshLayout extends LoadAndPullRefreshLayout {
    private BaseRefreshListener refreshListener;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        refreshListener = listener;
        setOnRefreshListener(listener::refreshUi);
        setOnLoadMoreListener(listener::loadMore);
    }

    /**
     * Shows the refresh indicator and, once the screen is up, refreshes as a pull down would.
     */
    public void autoRefresh() {
        setRefreshing(true);
        post(() -> {
            if (refreshListener != null) {
                refreshListener.refreshUi();
            }
        });
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        setLoading(false);
    }
}
