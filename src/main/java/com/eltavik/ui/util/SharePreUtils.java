/*
 * Each method forwards to the matching PreferenceUtils call with the same key and value or
 * default, so the camera screens share storage with the rest of the app. The Context argument is
 * accepted by every method and passed to none.
 */
package com.eltavik.ui.util;

import android.content.Context;

import com.ui.helper.PreferenceUtils;

/**
 * The camera module's saved values, kept in the app's preferences (the context is not needed
 * there).
 */
public class SharePreUtils {

    public static void putString(Context context, String key, String value) {
        PreferenceUtils.setPrefString(key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return PreferenceUtils.getPrefString(key, defValue);
    }

    /**
     * The write methods are named put, save and set, but each stores one value under the given
     * key.
     */
    public static void saveInt(Context context, String key, int value) {
        PreferenceUtils.setPrefInt(key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceUtils.getPrefInt(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceUtils.setPrefBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceUtils.getPrefBoolean(key, defValue);
    }
}
