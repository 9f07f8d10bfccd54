package com.renvinix.znlib.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑轮适配器接口
 */
public interface WheelViewAdapter {

	/**
	 * 获取适配器的长度
	 * @return
	 */
	public int getItemsCount();

	/**
	 * 获取特定的滑轮组件
	 * @param index 行号
	 * @param cachedView 缓存的View
	 * @param parent 父组件
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
	
	 /**
     * 获取空项目
     * @param cachedView 重用View
     * @param parent 父组价
     * @return 空项目View
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 为DataSetObserver 注册观察者
     * @param observer the observer to be added.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * unregister DataSetObserver.
     * @param observer the observer to be removed.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
