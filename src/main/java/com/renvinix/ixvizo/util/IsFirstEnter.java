package com.renvinix.ixvizo.util;

import com.renvinix.ixvizo.other.utils.SharedPreferencesUtils;
import com.renvinix.znlib.util.MyApplication;

/**
 * Whether the app is entered for the first time since it was installed; kept under its own key,
 * apart from the SDK's first-open flag, which the Application clears at every start.
 */
public class IsFirstEnter {
    private static final String KEY = "is_first_enter";

    public static boolean isFirst() {
        return (boolean) SharedPreferencesUtils.getParam(MyApplication.mApplicationContext, KEY, true);
    }

    public static void setFirstRun() {
        SharedPreferencesUtils.setParam(MyApplication.mApplicationContext, KEY, false);
    }
}
