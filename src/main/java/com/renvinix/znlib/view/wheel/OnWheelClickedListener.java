package com.renvinix.znlib.view.wheel;

/**
 * Wheel item click listener interface
 * The onItemClicked() method is called whenever a wheel item is clicked
 * New items will not be displayed
 * Unlike OnWheelChangeListener, this listener takes the wheel instance and item index as input
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
