package com.renvinix.ixvizo.activity.gateway.bleDoorLock.manager;

import sdk.model.DoorLockUser;

/**
 * Hands the lock user picked in the user list to the screen that edits it.
 */
public class LockManager {
    private static final LockManager INSTANCE = new LockManager();
    private DoorLockUser lockUser;

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public DoorLockUser getLockUser() {
        return lockUser;
    }

    public void setLockUser(DoorLockUser lockUser) {
        this.lockUser = lockUser;
    }
}
