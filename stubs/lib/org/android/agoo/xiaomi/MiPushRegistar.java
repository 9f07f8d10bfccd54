/*
 * Stand-in for the Xiaomi channel of the Umeng/agoo push SDK (not served by any registry), written
 * from this app's callers. A vendor push service is not rebuilt: registering does nothing.
 */
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {

    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
