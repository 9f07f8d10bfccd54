package com.renvinix.ixvizo.view;

import android.view.View;

/**
 * Footer for a refresh layout. Its callbacks mirror HeadView, and distance against all gives the
 * drag progress.
 */
public interface FooterView {
    /**
     * @return 返回控件本身
     */
    View getView();

    /**
     * 进度更新变化
     * @param distance 移动的距离
     * @param all 要移动到的整个距离
     */
    void progress(float distance, float all);

    /**
     * 下拉刷新时候调用,一开始调用这个方法
     */
    void begin();

    /**
     * 开始刷新的时候调用
     */
    void loading();

    /**
     * 刷新完成时候调用
     * @param distance 最终移动到的距离
     * @param all 要移动的整个距离
     */
    void finishing(float distance,float all);

    /**
     * 初始状态调用
     */
    void normal();
}
