/*
 * Lets an adapter supply the swipe layout resource id for each item position.
 */
package com.renvinix.znlib.widget.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
