/*
 * Callback contract for refreshing a UI and loading more content.
 */
package com.renvinix.ixvizo.view;

public interface BaseRefreshListener {

    /**
     * 刷新UI
     */
    void refreshUi();
    
    void loadMore();
}
