/*
 * Converts a dp length to pixels by delegating to DisplayUtil.dip2px with the given value.
 */
package com.renvinix.ixvizo.activity.room.util;

import android.content.Context;

import com.renvinix.znlib.util.DisplayUtil;

/**
 * dp 转 px，给房间下拉标题的箭头图标定尺寸。
 */
public class DimensionConvert {

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(dpValue);
    }
}
