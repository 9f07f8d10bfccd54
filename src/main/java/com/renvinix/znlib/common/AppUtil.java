/*
 * Keeps one-shot "first run" flags in a SharedPreferences file, one key per feature. Each ask
 * method reads its flag, defaulting to true when absent, sets it to false on that first read and
 * returns the value it read. So each answers true once and false afterwards, until reset sets all
 * three keys back to true. All methods need MyApplication.mApplicationContext, which
 * MyApplication.onCreate sets.
 */
package com.renvinix.znlib.common;

import android.content.SharedPreferences;

public class AppUtil {
    private static final String SHARE_PREFERENCES_NAME = "mini_teacher";
    private static MyLogger myLogger = MyLogger.getLogger("AppUtil");

    /**
     * 判断是否是第一次运行askIsFirstRun
     *
     * @return
     */
    public static boolean askIsFirstRun() {
        SharedPreferences sharedPreferences = MyApplication.mApplicationContext.getSharedPreferences(SHARE_PREFERENCES_NAME, 0);
        // A missing key counts as first run, so fresh or cleared data returns true.
        boolean isFirstRun = sharedPreferences.getBoolean("askIsFirstRun", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isFirstRun) {
            myLogger.d("第一次运行askIsFirstRun");
            editor.putBoolean("askIsFirstRun", false);
            // commit writes synchronously, so a second call right after this one already sees
            // false.
            editor.commit();
        } else {
            myLogger.d("不是第一次运行askIsFirstRun");
        }
        return isFirstRun;
    }

    /**
     * 重置所有第一次运行标记
     */
    public static void reset() {
        SharedPreferences sharedPreferences = MyApplication.mApplicationContext.getSharedPreferences(SHARE_PREFERENCES_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // All three flags go in one commit, so the next call to each ask method returns true
        // again.
        editor.putBoolean("nopassIsFirstRun", true);
        editor.putBoolean("askIsFirstRun", true);
        editor.putBoolean("editIsFirstRun", true);
        editor.commit();
    }

    /**
     * 判断是否是第一次运行nopassIsFirstRun
     *
     * @return
     */
    public static boolean nopassIsFirstRun() {
        // Same read-then-clear pattern as askIsFirstRun, on the nopassIsFirstRun key, which reset
        // also restores.
        SharedPreferences sharedPreferences = MyApplication.mApplicationContext.getSharedPreferences(SHARE_PREFERENCES_NAME, 0);
        boolean isFirstRun = sharedPreferences.getBoolean("nopassIsFirstRun", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isFirstRun) {
            myLogger.d("第一次运行nopassIsFirstRun");
            editor.putBoolean("nopassIsFirstRun", false);
            editor.commit();
        } else {
            myLogger.d("不是第一次运行nopassIsFirstRun");
        }
        return isFirstRun;
    }

    /**
     * 判断是否是第一次运行editIsFirstRun
     *
     * @return
     */
    public static boolean editIsFirstRun() {
        // Same pattern again, on the editIsFirstRun key.
        SharedPreferences sharedPreferences = MyApplication.mApplicationContext.getSharedPreferences(SHARE_PREFERENCES_NAME, 0);
        boolean isFirstRun = sharedPreferences.getBoolean("editIsFirstRun", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isFirstRun) {
            myLogger.d("第一次运行editIsFirstRun");
            editor.putBoolean("editIsFirstRun", false);
            editor.commit();
        } else {
            myLogger.d("不是第一次运行editIsFirstRun");
        }
        return isFirstRun;
    }

}
