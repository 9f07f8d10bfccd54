/*
 * Stand-in for the Umeng analytics SDK (not served by any registry), written from this app's
 * callers: reads the app's distribution channel from its manifest.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    /** The manifest meta-data "UMENG_CHANNEL" as text, or null when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData != null ? info.metaData.get("UMENG_CHANNEL") : null;
            return channel != null ? channel.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
