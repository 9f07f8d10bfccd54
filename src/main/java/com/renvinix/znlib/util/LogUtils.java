package com.renvinix.znlib.util;

import android.content.Context;

import com.ixvizo.questionfeedback.utils.FileUtils;

public class LogUtils {
    private static Context mContext;
    private static String TAG = "oppledev    ";
    public static void init(Context context) {
        mContext = context;
    }
    /**
     * Prefixes TAG and appends the line to a file through FileUtils.LogsToFile.
     */
    public static void print(String string) {
        FileUtils.LogsToFile(TAG + string);
    }

}
