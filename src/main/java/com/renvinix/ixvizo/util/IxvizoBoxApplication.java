package com.renvinix.ixvizo.util;

import sdk.applicaition.IxvizoApplication;

/**
 * The Application of the app's products. The box version (the set-top edition) has no camera
 * functions; this app is the phone edition.
 */
public class IxvizoBoxApplication extends IxvizoApplication {

    public static IxvizoBoxApplication getInstance() {
        return (IxvizoBoxApplication) IxvizoApplication.getInstance();
    }

    /**
     * The product the cloud serves lists for: 1 for the light app's package, 2 (home) for any
     * other, as the push registration tells the cloud.
     */
    @Override
    public int getAppType() {
        return getPackageName().equalsIgnoreCase("com.quaravex.ixvizo") ? 1 : 2;
    }

    public boolean isBoxVer() {
        return false;
    }

    /**
     * Starts the crash-report service under the product's id; that service is not part of this
     * build, so nothing is started.
     */
    protected void initBugly(String appId) {
    }
}
