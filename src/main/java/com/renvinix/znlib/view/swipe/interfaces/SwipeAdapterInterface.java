package com.renvinix.znlib.view.swipe.interfaces;

/**
 * <b>This page is parent interface for adapter....</b><br />
 *
 */
public interface SwipeAdapterInterface {
    /**
     * lay specification file specified in the ID ..<br />
     * @param position : position of the relevant file ..
     */
	public int getSwipeLayoutResourceId(int position);

}
