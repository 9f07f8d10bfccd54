package com.renvinix.ixvizo.util;

import sdk.applicaition.IxvizoApplication;

/**
 * The Application of the app's products. The box version (the set-top edition) has no camera
 * functions; this app is the phone edition.
 */
public class IxvizoBoxApplication extends IxvizoApplication {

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
