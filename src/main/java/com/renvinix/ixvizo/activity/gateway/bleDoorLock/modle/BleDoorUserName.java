/*
 * Gives a lock user's display name: the set name, otherwise the default description, two spaces
 * and the index padded to two digits (3 becomes "03").
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock.modle;

import android.annotation.SuppressLint;

import sdk.model.DoorLockUser;

public class BleDoorUserName {

    @SuppressLint("DefaultLocale")
    public static String getName(DoorLockUser doorLockUser) {
        return doorLockUser.isNameSet() ? doorLockUser.getName() : doorLockUser.getDefaultDesp() + "  " + String.format("%02d", doorLockUser.getIndexID());
    }
}
