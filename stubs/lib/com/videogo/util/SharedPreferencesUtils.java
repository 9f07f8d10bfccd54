/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the SDK's own settings, kept in its shared preferences.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtils {

    private static final String FILE = "videogo_sdk";

    private SharedPreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setUploadLog(Context context, boolean upload) {
        prefs(context).edit().putBoolean("upload_log", upload).apply();
    }

    public static void setOpenDebug(Context context, boolean open) {
        prefs(context).edit().putBoolean("open_debug", open).apply();
    }

    public static void setInitCountPerMinute(Context context, int count) {
        prefs(context).edit().putInt("init_count_per_minute", count).apply();
    }
}
