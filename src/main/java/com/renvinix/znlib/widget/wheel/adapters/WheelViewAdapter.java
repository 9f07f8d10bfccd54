package com.renvinix.znlib.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮view的适配器接口
 */
public interface WheelViewAdapter {
    
    /**
     * 返回Item的个数
     * @return the items count
     */
    public int getItemsCount();

    /**
     * 返回一个view根据一个index
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 返回一个空的view的孩子
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个Observer
     * @param observer the observer to notify of changes
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer from receiving notifications about changes
     * in the data set used by this adapter
     *
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
