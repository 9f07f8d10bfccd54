/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the progress of a camera's firmware upgrade.
 */
package com.videogo.openapi.bean;

public class EZDeviceUpgradeStatus {

    /** Status values: 0 upgrading, 1 restarting, 2 done, 3 failed. */
    public static final int UPGRADING = 0, DONE = 2;

    private final int upgradeProgress;
    private final int upgradeStatus;

    public EZDeviceUpgradeStatus(int upgradeProgress, int upgradeStatus) {
        this.upgradeProgress = upgradeProgress;
        this.upgradeStatus = upgradeStatus;
    }

    /** Progress in percent. */
    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }
}
