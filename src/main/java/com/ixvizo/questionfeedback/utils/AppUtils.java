package com.ixvizo.questionfeedback.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renvinix.znlib.util.MyApplication;

/**
 * What the feedback form reports about the app.
 */
public class AppUtils {

    public static String getAppVersion(Context context) {
        return com.renvinix.znlib.util.AppUtils.getVersionName(context);
    }

    /** The product of this build (MyApplication.getAppType), sent as the platform. */
    public static int getAppType(Context context) {
        Context app = context.getApplicationContext();
        return app instanceof MyApplication ? ((MyApplication) app).getAppType() : 0;
    }

    /** A release build (not debuggable): the feedback entry is hidden and the product service is used. */
    public static boolean isReleaseEnv(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
