package com.renvinix.znlib.widget.wheel;

/**
 * Numeric Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * 返回item的总个数
     * @return item的总个数
     */
    public int getItemsCount();

    /**
     * 返回wheel view 的item
     * @param index the item index
     * @return the item or null
     */
    public String getItem(int index);

    /**
     * 返回item的最大长度吧
     * @return the maximum length of item
     */
    public int getMaximumLength();
}
