/*
 * Checks that every device a rule refers to is still known to DeviceManger. Only device triggers
 * (type 1) and device actions (type 0) are looked up, by their did_l/did_h pair. The first missing
 * device in either list makes the result false.
 */
package com.ixvizo.ifttt.util;

import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.model.IFTTT;

public class IftDeviceValid {
    public static boolean valid(IFTTT ift) {
        boolean valid = true;

        for (IFTTT.Trigger tri : ift.getTrigger_list()) {
            if (tri.triggertype != 1) {
                continue;
            }
            BaseDevice dev = DeviceManger.getDeviceByIDLIDH(tri.did_l, tri.did_h);
            // Stops scanning the triggers at the first missing device, but the action loop still
            // runs and can only leave the result false.
            if (dev == null) {
                valid = false;
                break;
            }
        }
        for (IFTTT.IFTAction act : ift.getAction_list()) {
            if (act.actiontype != 0) {
                continue;
            }
            BaseDevice dev = DeviceManger.getDeviceByIDLIDH(act.did_l, act.did_h);
            if (dev == null) {
                valid = false;
                break;
            }
        }
        return valid;
    }
}
