/*
 * Converts between pixels, dp and sp, and reports screen size and status bar height. The display
 * metrics are read from the application resources into the static dm on first use and then reused,
 * so all methods share one snapshot.
 */
package com.renvinix.znlib.common;

import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * DisplayUtil 屏幕属性工具类
 */
public class DisplayUtil {

    /**
     * Public and static; once set it is never reloaded by this class, so later display changes are
     * not seen here.
     */
    public static DisplayMetrics dm;

    public static int px2dip(float pxValue) {
        final float scale = getScale();
        // Adding 0.5 before the int cast rounds positive values to nearest: at density 2.0, 75 px
        // gives 37.5 + 0.5, so 38 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(float dipValue) {
        final float scale = getScale();
        // At density 1.5, 10 dp gives 15 + 0.5 = 15.5, cast down to 15 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        final float scale = getFontScale();
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float scale = getFontScale();
        // sp uses scaledDensity, which follows the user's font size setting, so the same value can
        // map to more pixels than in dip2px.
        return (int) (spValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        if (dm == null) {
            dm = MyApplication.mApplicationContext.getResources()
                    .getDisplayMetrics();
        }
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        if (dm == null) {
            dm = MyApplication.mApplicationContext.getResources()
                    .getDisplayMetrics();
        }
        return dm.heightPixels;
    }

    /**
     * @Description Density 逻辑密度
     */
    private static float getScale() {
        if (dm == null) {
            dm = MyApplication.mApplicationContext.getResources()
                    .getDisplayMetrics();
        }
        return dm.density;
    }

    /**
     * @Description ScaledDensity 字体的Scaling Factor，默认1.0，可由用户修改
     *
     */
    private static float getFontScale() {
        if (dm == null) {
            dm = MyApplication.mApplicationContext.getResources()
                    .getDisplayMetrics();
        }
        return dm.scaledDensity;
    }

    public static int getStatusHeight() {
        int statusHeight = 0;
        try {
            // Reads the framework's status bar height resource id by reflection, then asks the
            // resources for its pixel size; any failure is printed and returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusHeight = MyApplication.mApplicationContext.getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static String getAndroidDisplayVersion() {
        return Build.DISPLAY;
    }
}
