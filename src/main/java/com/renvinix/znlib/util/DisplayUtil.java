/*
 * Converts between px, dp and sp and reports screen size and status-bar height. It lazily fills
 * the static DisplayMetrics from MyApplication's resources on first use and reuses it afterwards,
 * so the application context must already be set.
 */
package com.renvinix.znlib.util;

import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * 将手机上各种单位自由转换
 */
public class DisplayUtil {
    public static DisplayMetrics dm;

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        final float scale = getScale();
        // Adding 0.5 before the int cast rounds non-negative results to the nearest integer. With
        // density 1.5, px2dip(25) gives 16.67 + 0.5 = 17.17, which becomes 17. dip2px(15) gives
        // 22.5 + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        final float scale = getScale();
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(float pxValue) {
        final float fontScale = getFontScale();
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(float spValue) {
        final float fontScale = getFontScale();
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取屏幕的宽(像素)
     */
    public static int getScreenWidth() {
        // Every getter fills dm the same way, so whichever is called first initialises it.
        if (dm == null) {
            dm = MyApplication.mApplicationContext.getResources()
                    .getDisplayMetrics();
        }
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高（像素）
     */
    public static int getScreenHeight() {
        if (dm == null) {
            dm = MyApplication.mApplicationContext.getResources()
                    .getDisplayMetrics();
        }
        return dm.heightPixels;
    }

    private static float getScale() {
        if (dm == null) {
            dm = MyApplication.mApplicationContext.getResources()
                    .getDisplayMetrics();
        }
        return dm.density;
    }

    private static float getFontScale() {
        if (dm == null) {
            dm = MyApplication.mApplicationContext.getResources()
                    .getDisplayMetrics();
        }
        return dm.scaledDensity;
    }

    /**
     * 获取手机的状态栏高度
     */
    public static int getStatusHeight() {
        int statusHeight = 0;
        try {
            // Reflection reads the resource id stored in the status_bar_height field of the
            // platform's internal dimen class, then resolves it to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // Any failure along the reflection path is caught and printed, and the method returns
            // 0.
            int x = Integer.parseInt(field.get(o).toString());
            statusHeight = MyApplication.mApplicationContext.getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取Android系统的Display Id
     */
    public static String getAndroidDisplayVersion() {
        // This is the build display ID string from the platform.
        return Build.DISPLAY;
    }
}
