/*
 * Stand-in for the Umeng common SDK (not served by any registry), written from this app's
 * callers. Analytics is not rebuilt: initialising does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
