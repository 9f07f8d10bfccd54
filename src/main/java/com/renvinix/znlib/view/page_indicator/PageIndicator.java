package com.renvinix.znlib.view.page_indicator;

import android.support.v4.view.ViewPager;

/**
 * 此接口处理ViewPager与Indicator的通信
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * 将Indicator绑定到ViewPager
	 *
	 * @param view
	 */
	public void setViewPager(ViewPager view);

	/**
	 * 将Indicator绑定到ViewPager
	 *
	 * @param view
	 * @param initialPosition
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 设置当前页
	 *
	 * @param item
	 */
	public void setCurrentItem(int item);

	/**
	 * 当页面内容发生变化时，通知Indicator
	 */
	public void notifyDataSetChanged();

	/**
	 * ViewPager页面发生变化时的监听事件
	 *
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
