/*
 * Stand-in for the Huawei channel of the Umeng/agoo push SDK (not served by any registry), written
 * from this app's callers. A vendor push service is not rebuilt: registering does nothing.
 */
package org.android.agoo.huawei;

import android.app.Application;

public final class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    public static void register(Application application) {
    }
}
