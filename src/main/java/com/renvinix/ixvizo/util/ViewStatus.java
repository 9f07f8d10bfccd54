/*
 * Defines the int codes for a page's content, loading, empty and error states, plus a source-only
 * annotation VIEW_STATUS for marking values that hold these codes.
 */
package com.renvinix.ixvizo.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 页面的状态管理，例如加载、错误、成功等状态
 *
 */

public class ViewStatus {

    /**
     * UI内容显示
     */
    public static final int CONTENT_STATUS = 0;

    /**
     * UI正在加载
     */
    public static final int LOADING_STATUS = 1;

    /**
     * 空视图
     */
    public static final int EMPTY_STATUS = 2;

    /**
     * 错误视图
     */
    public static final int ERROR_STATUS = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VIEW_STATUS {

    }

}
