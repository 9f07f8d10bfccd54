package com.renvinix.ixvizo.view;

/**
 * Package-private callback that reports the index of the item picked by swiping.
 */
interface OnPageSelectListener {
	/**
	 * 滑动选择某一项
	 * @param position 位置
     */
	void select(int position);
}
